package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

import com.dorrolor.plus.smslibrary.facebook.PickerActivity;

/**
 * "Friends": closes the progress dialog and opens the friend picker; its result (request code
 * 100) posts the message to each chosen friend in onActivityResult.
 */
class FacebookFriendsClickListener implements DialogInterface.OnClickListener {

	final MessageFragment fragment;

	FacebookFriendsClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.progressDialog.dismiss();
		fragment.startPicker(PickerActivity.FRIEND_PICKER, 100);
	}
}
