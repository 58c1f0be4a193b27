/*
 * Yes-button listener of the Twitter disconnect prompt shown by toggleTwitterConnection; it
 * disconnects the owning fragment's twitterClient.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

class DisconnectClickListener implements DialogInterface.OnClickListener {
    final MessageFragment owner;

    DisconnectClickListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        owner.twitterClient.disconnect();
    }
}
