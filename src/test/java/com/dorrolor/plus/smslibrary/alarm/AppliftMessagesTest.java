/*
 * Checks that AppliftMessages deletes the posts whose ids appear under the "delete" key set
 * through com.appbrain.b_2.b(), and that it does not apply the same list twice. Launching the main
 * screen queues the service start. runStartedService skips other queued starts until it reaches
 * that one, then runs onHandleIntent directly. tearDown sets the key back to null so later tests
 * do not see it.
 */
package com.dorrolor.plus.smslibrary.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dorrolor.plus.smslibrary.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppliftMessagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		com.appbrain.b_2.b().set("delete", null);
	}

	/** Runs the AppliftMessages start the main screen asked for. */
	private void runStartedService() {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!AppliftMessages.class.getName().equals(intent.getComponent().getClassName()));
		Robolectric.buildService(AppliftMessages.class, intent).create().get().onHandleIntent(intent);
	}

	/**
	 * Counts posts matching where; a null where counts every post.
	 */
	private int posts(String where) {
		Cursor c = app.getContentResolver().query(
				Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost"),
				new String[] { "post_id" }, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void remoteDeleteListRemovesThosePostsOnce() {
		com.appbrain.b_2.b().set("delete", "1021, 1022");
		Screens.launch();
		runStartedService();
		// Both listed ids are gone and 21 posts remain.
		assertEquals(0, posts("post_id IN (1021, 1022)"));
		assertEquals(21, posts(null));

		// the same list again: a post that came back under one of its ids stays
		ContentValues values = new ContentValues();
		values.put("post_id", 1021);
		values.put("cat_id", 0);
		values.put("sms_body", "Back again.");
		ContentResolver resolver = app.getContentResolver();
		resolver.insert(Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/0/post"), values);
		Screens.launch();
		runStartedService();
		assertEquals(1, posts("post_id = 1021"));
	}
}
