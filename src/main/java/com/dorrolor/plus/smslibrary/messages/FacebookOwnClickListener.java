package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;

/**
 * "Own": posts the message in params to the user's own wall (me/feed) and closes the progress
 * dialog.
 */
class FacebookOwnClickListener implements DialogInterface.OnClickListener {

	final MessageFragment fragment;
	final Session session;
	final Bundle params;

	FacebookOwnClickListener(MessageFragment fragment, Session session, Bundle params){
		this.fragment = fragment;
		this.session = session;
		this.params = params;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Request request = new Request(session, "me/feed", params, HttpMethod.POST);
		new RequestAsyncTask(request).execute();
		fragment.progressDialog.dismiss();
	}
}
