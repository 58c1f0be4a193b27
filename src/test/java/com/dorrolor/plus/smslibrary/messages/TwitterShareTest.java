/*
 * Tests the Twitter entry of the message screen's share popup against a local StubServer, which is
 * started before and stopped after each test. The connect flow gets a request token, shows an
 * AuthDialog whose WebView client is handed the callback URL, then gets an access token and checks
 * credentials. It stores the token and user name in TwitterPrefs and opens the tweet dialog. The
 * tests check the status length rule, the toast for each post outcome, the failure toasts of the
 * token steps, and clearing the token from the disconnect prompt.
 */
package com.dorrolor.plus.smslibrary.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.twitter.AuthDialog;
import com.dorrolor.plus.smslibrary.twitter.TwitterPrefs;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import twitter4j.auth.AccessToken;

/** Twitter from the share popup of the message screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	/**
	 * The application context, which lets tests read what the app stored in TwitterPrefs.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new server for each test; requests() lists its calls in order as "METHOD path".
	 */
	private StubServer server;
	private SmsCollectionPlusMainActivity activity;
	private MessageFragment fragment;

	@Before
	public void startServer() throws IOException {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Friendship, its first child, its first message. */
	private void openMessage() {
		activity = Screens.launch();
		Screens.tap(activity, 0);
		Screens.tap(activity, 0);
		Screens.tap(activity, 0);
		fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentByTag("showSMSFragment");
	}

	private void shareToTwitter() {
		activity.findViewById(R.id.share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shareTwitter).performClick();
	}

	/** Waits for the authorization page and hands its WebView client the callback the page would follow. */
	private void authorize(String verifier) {
		// Runs queued work until the auth dialog is the latest one, because the request token call
		// comes before it.
		Screens.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AuthDialog);
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The oauth_token in the page URL ties the callback to the request token the server
		// issued.
		String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// With no verifier the server supplies the callback of a granted authorization. Otherwise
		// a callback carrying the given verifier is built, which the server can reject, as "wrong"
		// shows.
		String callback = verifier == null ? server.authorize(token)
				: "twitterapp://connect?oauth_token=" + token + "&oauth_verifier=" + verifier;
		// true means the client took over the callback URL instead of letting the page load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
	}

	/**
	 * Depth-first search of the view tree for the first WebView; returns null when there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private Dialog tweetDialog() {
		// The tweet dialog is recognised by its status field, since another dialog may be the
		// latest before it appears.
		Screens.settleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.twitterStatus) != null);
		return ShadowDialog.getLatestDialog();
	}

	private String nextToast() {
		// The count is taken before settling, so a toast already shown is not mistaken for the
		// next one.
		int shown = ShadowToast.shownToastCount();
		Screens.settleUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private String post(Dialog tweet) {
		tweet.findViewById(R.id.button1).performClick();
		return nextToast();
	}

	@Test
	public void notConnectedConnectsThenTweetsAndReportsEachOutcome() {
		openMessage();
		shareToTwitter();
		authorize(null);
		Dialog tweet = tweetDialog();
		// The connect makes exactly these three calls in this order, and no status is posted yet.
		assertEquals(Arrays.asList("POST /oauth/request_token", "POST /oauth/access_token",
				"GET /1.1/account/verify_credentials.json"), server.requests());
		assertNotNull(new TwitterPrefs(app).getAccessToken());
		assertEquals("Stub Reader", new TwitterPrefs(app).getUserName());

		EditText status = (EditText) tweet.findViewById(R.id.twitterStatus);
		TextView counter = (TextView) tweet.findViewById(R.id.twitterStatusLength);
		Button postButton = (Button) tweet.findViewById(R.id.button1);
		String message = fragment.contentText.getText().toString();
		assertEquals(message, status.getText().toString());
		assertEquals(String.valueOf(message.length()), counter.getText().toString());
		// 141 characters disable Post and the counter shows the length; putting the message back
		// enables it again.
		status.setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("141", counter.getText().toString());
		assertFalse(postButton.isEnabled());
		status.setText(message);
		assertTrue(postButton.isEnabled());
		assertEquals("Posted to Twitter", post(tweet));
		assertFalse(tweet.isShowing());

		// Connected now: the popup opens the tweet dialog at once.
		shareToTwitter();
		// Posting the same text again is answered as a duplicate status.
		assertEquals("Post Failed! Duplicate status!", post(tweetDialog()));
		// After failWith(500) the server's answers fail, which gives the generic failure toast.
		server.failWith(500);
		shareToTwitter();
		assertEquals("Post to Twitter failed", post(tweetDialog()));
		// Three connect calls plus three status posts make six, so the later shares did not
		// connect again.
		assertEquals(6, server.requests().size());
	}

	@Test
	public void connectFailuresAreToastedAndSaveNoToken() {
		// Only the request token path fails, so the first share stops at its toast.
		server.failWith("/oauth/request_token", 500);
		openMessage();
		shareToTwitter();
		assertEquals("Error getting request token", nextToast());

		// Passing 0 lifts the failure on that path, since the next share reaches the authorization
		// page.
		server.failWith("/oauth/request_token", 0);
		shareToTwitter();
		authorize("wrong");
		// A wrong verifier fails the access token step, and no token is saved.
		assertEquals("Error getting access token", nextToast());
		assertNull(new TwitterPrefs(app).getAccessToken());
	}

	/** The popup only connects; the prompt is reached through toggleTwitterConnection with a token stored. */
	@Test
	public void connectedDisconnectPromptClearsToken() {
		// A stored token makes the fragment connected before the screen opens.
		new TwitterPrefs(app).saveToken(new AccessToken("1400001-abc", "secret"), "Stub Reader");
		openMessage();
		fragment.toggleTwitterConnection();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete current Twitter connection?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();

		assertNull(new TwitterPrefs(app).getAccessToken());
		shareToTwitter();
		authorize(null);
		// After the prompt, the share starts a fresh connect, beginning with a new request token
		// call.
		assertEquals("POST /oauth/request_token", server.requests().get(0));
	}
}
