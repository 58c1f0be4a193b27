/*
 * Fetches an OAuth request token on a background thread using the app's callback URL. It then
 * posts the authorization URL to the login handler, with arg1 set to 1 to mark this step.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.util.Log;

class RequestTokenTask extends Thread {
	
	final TwitterLogin login;
	
	RequestTokenTask(TwitterLogin login){
		this.login = login;
	}
	
	@Override
	public void run(){
		// On failure, the empty string is sent as the URL along with what 1.
		String url = "";
		int what = 1;
		try{
			url = login.provider.retrieveRequestToken(login.consumer, "twitterapp://connect");
			what = 0;
			Log.d("TwitterApp", "Request token url " + url);
		}catch(Exception e){
			Log.d("TwitterApp", "Failed to get request token");
			e.printStackTrace();
		}
		login.handler.sendMessage(login.handler.obtainMessage(what, 1, 0, url));
	}
}
