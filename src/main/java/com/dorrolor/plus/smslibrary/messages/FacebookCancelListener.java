package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

/**
 * Cancelling the wall choice posts nothing and closes the progress dialog behind it.
 */
class FacebookCancelListener implements DialogInterface.OnCancelListener {

	final MessageFragment fragment;

	FacebookCancelListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.progressDialog.dismiss();
	}
}
