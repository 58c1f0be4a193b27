/*
 * Handler the message fragment uses to leave a screen with nothing to show. On what 2, which
 * onCursorLoaded sends when the query returns no rows, it opens SmsCollectionPlusMainActivity with
 * CLEAR_TOP and finishes the current activity; other codes are ignored.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

class MainActivityHandler extends Handler {
    final MessageFragment owner;

    MainActivityHandler(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // No messages left: go back to the main screen
        if (msg.what == 2) {
            owner.startActivity(new Intent(
                    owner.getSherlockActivity(),
                    SmsCollectionPlusMainActivity.class
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            owner.getSherlockActivity().finish();
        }
    }
}
