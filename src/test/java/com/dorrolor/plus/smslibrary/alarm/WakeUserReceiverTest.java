/*
 * Sends the wake-up alarm twice, with lastvisit set 36280000 and then 36290000 ms ago, either side
 * of the threshold named in the class comment. The first send must start no service and post no
 * notification. The second must post notification 1910, start AppService with "query" and refresh
 * lastvisit to at least the time of that send.
 */
package com.dorrolor.plus.smslibrary.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wake-up reminder: after 36288000 ms away it starts a sync and notifies; before, nothing. */
@RunWith(RobolectricTestRunner.class)
public class WakeUserReceiverTest {

	@Test
	public void longAbsenceStartsTheSyncAndNotifiesShorterDoesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same intent is sent both times, so only lastvisit differs between the two cases.
		Intent alarm = new Intent(app, WakeUserReceiver.class).putExtra("update_time", 1);

		// 36280000 ms is 8000 ms short of the threshold.
		prefs.edit().putLong("lastvisit", System.currentTimeMillis() - 36280000).commit();
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(nm).size());

		long start = System.currentTimeMillis();
		// 36290000 ms is 2000 ms past the threshold.
		prefs.edit().putLong("lastvisit", start - 36290000).commit();
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SMS Updates available.", shadowOf(nm).getNotification(1910).tickerText);
		assertTrue(prefs.getLong("lastvisit", 0) >= start);
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), sync.getComponent().getClassName());
		assertEquals("query", sync.getStringExtra("command"));
	}
}
