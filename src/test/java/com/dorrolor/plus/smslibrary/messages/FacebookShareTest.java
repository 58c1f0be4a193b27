/*
 * Tests the Facebook entry of the message screen's share popup, driving the main activity under
 * Robolectric. Each test sets or leaves unset an active Session, reaches the popup through
 * shareToFacebook, and then checks the next started activity, the last permission request, or the
 * executed Graph requests as flattened by posts(). Session and Request keep static state across
 * tests in the same runtime, so closeSession resets it after each one. The tests rely on starting
 * with an empty request log.
 */
package com.dorrolor.plus.smslibrary.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.FacebookLogin;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.facebook.PickerActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Facebook from the share popup of the message screen, against the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	/**
	 * Set by shareToFacebook, which must run before tapFacebook or any test reads it.
	 */
	private SmsCollectionPlusMainActivity activity;
	/**
	 * Text of the open message, captured before sharing so tests can match it against the message
	 * parameter of each post.
	 */
	private String message;

	@After
	public void closeSession() {
		// Clears the static session, request log and friend list so one test's Facebook state
		// cannot leak into the next.
		Session.setActiveSession(null);
		Request.getExecutedRequests().clear();
		Request.setMyFriends(null);
	}

	/** Opens the first message of Friendship's first child and taps Facebook in its share popup. */
	private void shareToFacebook() {
		activity = Screens.launch();
		Screens.tap(activity, 0);
		Screens.tap(activity, 0);
		Screens.tap(activity, 0);
		// The fragment is found by its tag, so this yields null and throws if the three taps did
		// not reach a message.
		message = ((MessageFragment) activity.getSupportFragmentManager().findFragmentByTag("showSMSFragment"))
				.contentText.getText().toString();
		tapFacebook();
	}

	/** Taps Facebook in the share popup of the open message. */
	private void tapFacebook() {
		activity.findViewById(R.id.share).performClick();
		// The latest popup window is looked up on the application shadow, so this must follow the
		// share click that opens it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shareFacebook).performClick();
		// Runs queued work so dialogs, started activities and requests are visible to the
		// assertions.
		Screens.settle();
	}

	/** Answers the wall question: Friends (positive) or My wall (negative). */
	private void chooseWall(int button) {
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that the dialog is the wall question before clicking, so another dialog fails
		// here rather than through a wrong button.
		assertEquals("Post this message on which wall?", shadowOf(choice).getMessage().toString());
		choice.getButton(button).performClick();
		Screens.settle();
	}

	/**
	 * Flattens each executed request into "METHOD path message", leaving off the message when a
	 * request has no parameters; a post to the own wall becomes "POST me/feed " plus the text, and
	 * a friends fetch becomes "GET me/friends".
	 */
	private static List<String> posts() {
		List<String> posts = new ArrayList<String>();
		for (Request r : Request.getExecutedRequests())
			posts.add(r.getHttpMethod() + " " + r.getGraphPath()
					+ (r.getParameters() == null ? "" : " " + r.getParameters().getString("message")));
		return posts;
	}

	/**
	 * Builds a GraphUser that answers only id and name, which is enough for the picker rows and
	 * the per-friend feed path.
	 */
	private static GraphUser friend(final String id, final String name) {
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		};
	}

	@Test
	public void noSessionOpensFacebookLogin() {
		shareToFacebook();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookLogin.class.getName(), login.getComponent().getClassName());
		FacebookLogin screen = Robolectric.buildActivity(FacebookLogin.class, login).setup().get();
		assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.splashFragment));
		// With no session the share stops at the login screen and sends no request.
		assertTrue(posts().isEmpty());
	}

	@Test
	public void sessionWithoutPublishPermissionAsksForIt() {
		Session session = new Session(Arrays.asList("basic_info"));
		Session.setActiveSession(session);
		shareToFacebook();
		// A session lacking publish_actions gets a request for exactly that permission, and
		// nothing is posted before it is granted.
		assertEquals(Arrays.asList("publish_actions"), session.getLastPermissionsRequest().getPermissions());
		assertTrue(posts().isEmpty());
	}

	@Test
	public void ownWallPostsToMeFeed() {
		Session.setActiveSession(new Session(Arrays.asList("basic_info", "publish_actions")));
		shareToFacebook();
		chooseWall(DialogInterface.BUTTON_NEGATIVE);
		// The negative button picks the own wall, giving a single POST to me/feed with the
		// message.
		assertEquals(Arrays.asList(HttpMethod.POST + " me/feed " + message), posts());
	}

	@Test
	public void pickedFriendsGetOnePostEach() {
		Session.setActiveSession(new Session(Arrays.asList("publish_actions")));
		Request.setMyFriends(Arrays.asList(friend("11", "Ann"), friend("22", "Bob"), friend("33", "Cid")));
		shareToFacebook();
		chooseWall(DialogInterface.BUTTON_POSITIVE);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());

		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
		ListView list = picker.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Items 0 and 2 select Ann (11) and Cid (33) and skip Bob, which is why the expected posts
		// go only to 11/feed and 33/feed.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		((ViewGroup) list.getParent()).getChildAt(1).performClick();
		// The click on the second child of the list's parent confirms the pick; the picker
		// finishes with RESULT_OK, and SMSApplication holds the two friends.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(2, SMSApplication.getFriends().size());

		// The posts are sent only once the result reaches the main activity. The leading GET
		// me/friends is logged even when the pick is cancelled, as the second round shows.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		Screens.settle();
		assertEquals(Arrays.asList("GET me/friends", "POST 11/feed " + message, "POST 33/feed " + message), posts());

		// Friends again, left with BACK: the earlier pick is not posted again.
		Request.getExecutedRequests().clear();
		tapFacebook();
		chooseWall(DialogInterface.BUTTON_POSITIVE);
		pick = shadowOf(activity).getNextStartedActivity();
		picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
		picker.onBackPressed();
		// Back leaves the picker cancelled, so the two friends picked earlier must not be posted
		// to again; only the friends fetch stays in the log.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		Screens.settle();
		assertEquals(Arrays.asList("GET me/friends"), posts());
	}
}
