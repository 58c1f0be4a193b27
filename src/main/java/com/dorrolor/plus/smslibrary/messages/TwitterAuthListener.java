package com.dorrolor.plus.smslibrary.messages;

import android.widget.Toast;

import com.dorrolor.plus.smslibrary.twitter.WebAuthCallback;

/**
 * Told by TwitterLogin when connecting ends: once the access token is stored the tweet dialog
 * opens for the current message; an error is shown as a toast.
 */
class TwitterAuthListener implements WebAuthCallback {

	final MessageFragment fragment;

	TwitterAuthListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCallbackUrl(String callbackUrl) {
		fragment.showTwitterPostDialog(fragment.currentSmsText());
	}

	@Override
	public void onError(String error) {
		Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
	}
}
