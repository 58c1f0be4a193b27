/*
 * Tests for the daily feed fetch against a StubServer that each test starts and stops. alarm()
 * launches the main screen and checks the daily AlarmReceiver alarm. It then fires the alarm,
 * builds the StartFetchActivity it starts, and runs TongueTwisterService's onHandleIntent
 * directly. The results are read back through the fetchnewxml preference and the content
 * provider's rows for category 1956.
 */
package com.dorrolor.plus.smslibrary.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dorrolor.plus.smslibrary.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TongueTwisterServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, so one test's failWith does not reach the next.
		server = Screens.startServer();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test can start its own.
		server.stop();
	}

	/**
	 * The daily alarm that the launched main screen sets, fired as AlarmManager does, then the
	 * activity it starts, which finishes, then the service that activity starts.
	 */
	private void alarm() throws Exception {
		long before = System.currentTimeMillis();
		Screens.launch();
		ScheduledAlarm fetch = Screens.alarmFor(AlarmReceiver.class);
		// The alarm repeats daily, every 86,400,000 ms.
		assertEquals(AlarmManager.INTERVAL_DAY, fetch.getIntervalMs());
		// The first trigger must fall one day after some moment between the recorded start and the
		// current time.
		assertTrue(fetch.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY
				&& fetch.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		// Cleared so that the next started service is the one this alarm leads to.
		shadowOf(app).clearStartedServices();
		// Sends the alarm's PendingIntent as AlarmManager would when it fires.
		fetch.operation.send();
		Screens.settle();
		Intent activity = shadowOf(app).getNextStartedActivity();
		assertEquals(StartFetchActivity.class.getName(), activity.getComponent().getClassName());
		// The activity finishes during onCreate, after starting the service.
		assertTrue(Robolectric.buildActivity(StartFetchActivity.class, activity).create().get().isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		// Calling onHandleIntent directly runs the fetch on the test thread, so the rows are
		// stored before the assertions.
		Robolectric.buildService(TongueTwisterService.class, service).create().get().onHandleIntent(service);
	}

	/** A column of every row of a content path, joined by commas. */
	private String stored(String path, String column) {
		Cursor c = app.getContentResolver().query(
				Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/" + path),
				new String[] { column }, null, null, "post_id");
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(rows.length() > 0 ? "," : "").append(c.getString(c.getColumnIndex(column)));
		c.close();
		return rows.toString();
	}

	@Test
	public void alarmDownloadsTheFeedIntoCategory1956() throws Exception {
		alarm();
		assertFalse(prefs.getBoolean("fetchnewxml", true));
		// Wrapping in commas matches 1956 only as a whole id.
		assertTrue(("," + stored("all_categories", "cat_id") + ",").contains(",1956,"));
		assertEquals("195699,195700,195701,195702,195703,195704", stored("smscategory/1956", "post_id"));
		assertTrue(stored("smscategory/1956", "sms_body").startsWith("Brisk Bertie brews bitter blackberry tea before breakfast.,"
				+ "Fresh fried fish fritters fly fast from Fred's frying pan.,"));
		assertEquals("Tongue Twister", stored("smscategory/1956", "sms_cat_name").split(",")[0]);
	}

	@Test
	public void fetchedFeedSetsNoAlarmOnLaunch() {
		// With fetchnewxml already false, launching sets no fetch alarm.
		prefs.edit().putBoolean("fetchnewxml", false).commit();
		Screens.launch();
		assertNull(Screens.alarmFor(AlarmReceiver.class));
	}

	@Test
	public void failedFeedAsksForAnotherFetch() throws Exception {
		// The server answers with status 500.
		server.failWith(500);
		alarm();
		// The default here is false, so passing proves the fetch stored true again.
		assertTrue(prefs.getBoolean("fetchnewxml", false));
		assertEquals("", stored("smscategory/1956", "post_id"));
	}
}
