/*
 * Turns a Twitter post result code in msg.what into a toast on the owning fragment, first
 * dismissing the fragment's post dialog if it is still showing. For example, what 1 gives the
 * generic failure text.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class TwitterPostHandler extends Handler {
    final MessageFragment owner;

    TwitterPostHandler(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0: posted, 2: duplicate status, anything else: failure
        String result = msg.what == 0 ? "Posted to Twitter"
                : msg.what == 2 ? "Post Failed! Duplicate status!"
                : "Post to Twitter failed";
        if (this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
        Toast.makeText(this.owner.getActivity(), result, Toast.LENGTH_SHORT).show();
    }
}
