package com.dorrolor.plus.smslibrary.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Connects the app to a Twitter account over OAuth and posts status updates with it.
 * The API base comes from the setting "twitter_url", so a local stand-in can answer.
 */
public class TwitterLogin {
	
	OAuthProvider provider;
	OAuthConsumer consumer;
	AccessToken accessToken;
	Twitter twitter;
	TwitterPrefs prefs;
	Handler handler;
	ProgressDialog progressDialog;
	WebAuthCallback listener;
	private Context context;
	private String baseUrl;
	
	public TwitterLogin(Context context, String key, String secret){
		this.context = context;
		baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("twitter_url", "https://api.twitter.com/");
		consumer = new DefaultOAuthConsumer(key, secret);
		provider = new DefaultOAuthProvider(baseUrl + "oauth/request_token",
				baseUrl + "oauth/access_token", baseUrl + "oauth/authorize");
		prefs = new TwitterPrefs(context);
		handler = new LoginHandler(this);
		progressDialog = new ProgressDialog(context);
		
		// A token saved by an earlier login makes the client usable right away.
		accessToken = prefs.getAccessToken();
		if(accessToken != null)
			initTwitter();
	}
	
	public void setCallback(WebAuthCallback listener){
		this.listener = listener;
	}
	
	public boolean isConnected(){
		return accessToken != null;
	}
	
	/**
	 * Fetches a request token; LoginHandler then opens the authorization page.
	 */
	public void connect(){
		progressDialog.setMessage("Initializing ...");
		progressDialog.show();
		new RequestTokenTask(this).start();
	}
	
	public void disconnect(){
		prefs.clearToken();
		accessToken = null;
	}
	
	/**
	 * Takes the verifier from the twitterapp://connect callback and fetches the access token.
	 */
	void handleCallbackUrl(String url){
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		progressDialog.setMessage("Finalizing ...");
		progressDialog.show();
		new AccessTokenTask(this, verifier).start();
	}
	
	void showAuthDialog(String url){
		new AuthDialog(context, url, new DialogAuthCallback(this)).show();
	}
	
	void initTwitter(){
		ConfigurationBuilder builder = new ConfigurationBuilder()
				.setOAuthConsumerKey(consumer.getConsumerKey())
				.setOAuthConsumerSecret(consumer.getConsumerSecret())
				.setOAuthAccessToken(accessToken.getToken())
				.setOAuthAccessTokenSecret(accessToken.getTokenSecret())
				.setRestBaseURL(baseUrl + "1.1/")
				.setOAuthRequestTokenURL(baseUrl + "oauth/request_token")
				.setOAuthAuthorizationURL(baseUrl + "oauth/authorize")
				.setOAuthAccessTokenURL(baseUrl + "oauth/access_token")
				.setOAuthAuthenticationURL(baseUrl + "oauth/authenticate");
		twitter = new TwitterFactory(builder.build()).getInstance();
	}
	
	public void updateStatus(String status) throws TwitterException{
		twitter.updateStatus(status);
	}
}
