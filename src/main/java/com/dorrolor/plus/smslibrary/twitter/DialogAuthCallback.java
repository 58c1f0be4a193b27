/*
 * Connects the authorization dialog to the login flow. The callback URL is passed to the login,
 * and any page error is reported with a fixed message instead of the original text.
 */
package com.dorrolor.plus.smslibrary.twitter;

class DialogAuthCallback implements WebAuthCallback{
	
	final TwitterLogin login;
	
	DialogAuthCallback(TwitterLogin login){
		this.login = login;
	}

	@Override
	public void onCallbackUrl(String url) {
		login.handleCallbackUrl(url);
	}

	@Override
	public void onError(String error) {
		login.listener.onError("Failed opening authorization page");
	}

}
