/*
 * Dialog button listener for the No choice of the Twitter disconnect prompt; it only cancels the
 * dialog and never reads owner.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MessageFragment owner;

    CancelClickListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        // Cancel.
        dialog.cancel();
    }
}
