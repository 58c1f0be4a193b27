/*
 * Tests OnAlarmReceiver. Without a connection, or on mobile data while isWifiReq is set, it starts
 * nothing and moves update_time a day on. Otherwise it starts AppService with the "query" command
 * and sets the next check according to how late the stored check was and how recent the sync
 * position is. receive broadcasts the alarm with an update_time extra of 1 and idles the main
 * looper so the receiver runs. It returns the send time, which is the base for assertDaysAhead.
 * One test fires the real PendingIntent the main screen scheduled and runs the resulting sync
 * against the StubServer started in setUp.
 */
package com.dorrolor.plus.smslibrary.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorrolor.plus.smslibrary.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The update alarm's receiver: its network, Wi-Fi-only and week rules, and the sync it starts. */
@RunWith(RobolectricTestRunner.class)
public class OnAlarmReceiverTest {

	private StubServer server;
	private Application app;
	private SharedPreferences prefs;
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The update alarm as the main screen sets it (with its "update_time" extra) goes off. */
	private long receive() {
		// Taken before sending so that the window in assertDaysAhead covers the receiver's own
		// run.
		long start = System.currentTimeMillis();
		app.sendBroadcast(new Intent(app, OnAlarmReceiver.class).putExtra("update_time", 1));
		shadowOf(Looper.getMainLooper()).idle();
		return start;
	}

	private void assertSyncStarted() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), started.getComponent().getClassName());
		assertEquals("query", started.getStringExtra("command"));
	}

	@Test
	public void firstRunAlarmSyncsFromTheServerAndTheMainScreenCountsItsPosts() throws Exception {
		Screens.launch();
		// Takes the update alarm's PendingIntent and clears the services the launch started. The
		// next started service is then the one this alarm triggers.
		PendingIntent update = Screens.alarmFor(OnAlarmReceiver.class).operation;
		shadowOf(app).clearStartedServices();
		long start = System.currentTimeMillis();
		update.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Peeking leaves the intent queued for assertSyncStarted, while this reference is the one
		// actually run as the sync.
		Intent sync = shadowOf(app).peekNextStartedService();
		assertSyncStarted();
		AppServiceTest.run(sync);

		// After a successful sync, the next check is one day on.
		AppServiceTest.assertDaysAhead(1, start, prefs.getLong("update_time", 0));
		// The server's parents 902, 903, 901 share their names with the seed's, whose rows show one message each.
		String[] rows = Screens.rows(Screens.list(Screens.launch()));
		String[] names = { "Friendship", "Fun", "Greetings" };
		int[] ids = { 902, 903, 901 };
		// Each parent row's count must be its one seeded message plus the posts the sync stored
		// under the server category with the same name.
		for (int i = 0; i < 3; i++) {
			Cursor c = app.getContentResolver().query(Uri.parse(
					"content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/" + ids[i]),
					new String[] { "post_id" }, null, null, null);
			assertTrue(c.getCount() > 0);
			assertTrue(rows[i], rows[i].startsWith(names[i] + " (" + (1 + c.getCount()) + ")"));
			c.close();
		}
	}

	@Test
	public void withoutNetworkOrRequiredWifiNothingStartsAndTheCheckIsTomorrow() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		long start = receive();
		assertNull(shadowOf(app).getNextStartedService());
		// No alarm is scheduled either; only update_time moves a day on.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		AppServiceTest.assertDaysAhead(1, start, prefs.getLong("update_time", 0));

		// Removing update_time makes the second case start fresh. With isWifiReq set, mobile data
		// connected and Wi-Fi disconnected, the sync must also be refused.
		prefs.edit().putBoolean("isWifiReq", true).remove("update_time").commit();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		start = receive();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		AppServiceTest.assertDaysAhead(1, start, prefs.getLong("update_time", 0));

		// Once Wi-Fi connects, the same receive starts the sync.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		receive();
		assertSyncStarted();
	}

	@Test
	public void aPassedCheckTimeSyncsAndWaitsAsLongAsItWasLateAtMostAWeek() {
		// A check 2 days late sets the stored time and the alarm 2 days ahead, while 10 days late
		// is capped at 7. This broadcast carries no update_time extra, unlike receive.
		long day = 24 * 3600 * 1000L;
		for (int late : new int[] { 2, 10 }) {
			long start = System.currentTimeMillis();
			prefs.edit().putLong("update_time", start - late * day).commit();
			app.sendBroadcast(new Intent(app, OnAlarmReceiver.class));
			shadowOf(Looper.getMainLooper()).idle();
			assertSyncStarted();
			AppServiceTest.assertDaysAhead(Math.min(late, 7), start, prefs.getLong("update_time", 0));
			AppServiceTest.assertDaysAhead(Math.min(late, 7), start, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		}
	}

	@Test
	public void sameWeekChecksAgainInAWeekAndAPassedWeekTomorrow() {
		// A position of today is still in the current week, so the check and the alarm move 7 days
		// on.
		AppServiceTest.position(0);
		long start = receive();
		assertSyncStarted();
		AppServiceTest.assertDaysAhead(7, start, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		AppServiceTest.assertDaysAhead(7, start, prefs.getLong("update_time", 0));

		// A position 14 days back is a passed week. A single alarm remains scheduled, set one day
		// ahead.
		AppServiceTest.position(14);
		start = receive();
		assertSyncStarted();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		AppServiceTest.assertDaysAhead(1, start, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
	}
}
