/*
 * Stores the Twitter access token, its secret and the user name in a private preferences file,
 * using one editor created at construction.
 */
package com.dorrolor.plus.smslibrary.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterPrefs {
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	public TwitterPrefs(Context context){
		prefs = context.getSharedPreferences("Twitter_Preferences", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * commit writes synchronously, so the token is stored by the time the method returns.
	 */
	public void saveToken(AccessToken token,String userName){
		editor.putString("auth_key", token.getToken());
		editor.putString("auth_secret_key", token.getTokenSecret());
		editor.putString("user_name", userName);
		editor.commit();
	}
	
	/**
	 * Nulls all three values, so afterwards getAccessToken returns null and getUserName falls back
	 * to the empty string.
	 */
	public void clearToken(){
		editor.putString("auth_key", null);
		editor.putString("auth_secret_key", null);
		editor.putString("user_name", null);
		editor.commit();
	}
	
	public String getUserName(){
		return prefs.getString("user_name", "");
	}
	
	public AccessToken getAccessToken(){
		String token = prefs.getString("auth_key", null);
		String secretKey = prefs.getString("auth_secret_key", null);
		
		AccessToken accessToken = null;
		// Both parts must be present; if either is missing, the result is null.
		if(token != null && secretKey != null)
			accessToken = new AccessToken(token, secretKey);
		
		return accessToken;
	}

}
