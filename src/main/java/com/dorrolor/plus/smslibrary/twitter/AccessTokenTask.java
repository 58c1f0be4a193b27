/*
 * Finishes the OAuth sign-in on a background thread. It trades the verifier for an access token,
 * builds the Twitter client with it, verifies the credentials, and saves the token together with
 * the user's name. It then posts to the login handler, with what 0 for success or 1 for failure,
 * and arg1 set to 2 to mark the access token step.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.util.Log;

import twitter4j.User;
import twitter4j.auth.AccessToken;

class AccessTokenTask extends Thread {
	
	final TwitterLogin login;
	final String verifier;
	
	AccessTokenTask(TwitterLogin login, String verifier){
		this.login = login;
		this.verifier = verifier;
	}
	
	@Override
	public void run(){
		// Starts as failure, so an exception at any step leaves what at 1.
		int what = 1;
		try{
			 // Get the token
	        login.provider.retrieveAccessToken(login.consumer, verifier);
	        login.accessToken = new AccessToken(login.consumer.getToken(), login.consumer.getTokenSecret());
	         
			// Initialize the twitter with access token
	        login.initTwitter();
	        User user = login.twitter.verifyCredentials();
			login.prefs.saveToken(login.accessToken, user.getName());
			what = 0;
		}catch(Exception e){
			Log.d("TwitterApp", "Error getting access token");
			e.printStackTrace();
		}
		login.handler.sendMessage(login.handler.obtainMessage(what, 2, 0));
	}
}
