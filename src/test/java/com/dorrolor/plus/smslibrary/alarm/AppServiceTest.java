/*
 * Tests AppService's "query" command against StubServer. When the stored position is far back it
 * fetches a monthly gzip archive; otherwise it uses the weekly date feed, 40 posts per page, and
 * saves where to resume in the update_year, update_month, update_date and update_page preferences.
 * run drives the IntentService on its worker looper, and position seeds the start date through
 * Screens.setUpdateDay. stored, posts and notified read back the saved position, the number of
 * rows in the provider and the ticker of notification 1910. Each test gets a fresh server from
 * setUp, stops it in tearDown, and compares the ordered list from server.requests() exactly.
 */
package com.dorrolor.plus.smslibrary.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import com.dorrolor.plus.smslibrary.Screens;

import stubserver.StubServer;

/** AppService against the server stand-in: monthly archive, weekly feed with paging, errors. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

	/**
	 * Content URI of the posts table; the counts query only its post_id column.
	 */
	static final String POSTS = "content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost";
	private StubServer server;
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs an IntentService intent as the system does: onStartCommand, then its worker looper until idle. */
	static void run(Intent intent) {
		// startCommand(0, 1) only queues the intent on the service's handler. Nothing runs until
		// the worker looper below is idled.
		ServiceController<AppService> service = Robolectric.buildService(AppService.class, intent).create()
				.startCommand(0, 1);
		// mServiceLooper is the IntentService's private worker looper, reached by reflection
		// because no accessor exposes it.
		Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		shadowOf(worker).idle();
		// Destroys the service so that each run builds a new one.
		service.destroy();
	}

	private void sync() {
		run(new Intent(context, AppService.class).putExtra("command", "query"));
	}

	/** Stores the sync position this many days back and returns it. */
	static Calendar position(int daysBack) {
		// Only the date moves back; the current time of day is kept.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysBack);
		Screens.setUpdateDay(cal);
		return cal;
	}

	/** The stored position as year-month(0-based)-day/page. */
	private String stored() {
		// The month stays 0-based as Calendar stores it, matching date(), so the two strings
		// compare directly. Any missing key reads as 0.
		return prefs.getInt("update_year", 0) + "-" + prefs.getInt("update_month", 0) + "-"
				+ prefs.getInt("update_date", 0) + "/" + prefs.getInt("update_page", 0);
	}

	private static String date(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE);
	}

	private int posts() {
		Cursor c = context.getContentResolver().query(Uri.parse(POSTS), new String[] { "post_id" }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private CharSequence notified() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when notification 1910 was never posted, otherwise its ticker text.
		return shadowOf(nm).getNotification(1910) == null ? null : shadowOf(nm).getNotification(1910).tickerText;
	}

	/** The time is the given number of days after 'before' (plus the time the run took). */
	static void assertDaysAhead(int days, long before, long time) {
		// Adds calendar days to before and then accepts a stored time up to one minute later,
		// which covers the sync's own run time. An earlier time fails. For example, with days 1
		// the accepted range is before plus one day up to 59999 ms after that.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(before);
		cal.add(Calendar.DATE, days);
		long off = time - cal.getTimeInMillis();
		assertTrue("off by " + off + " ms", off >= 0 && off < 60000);
	}

	private static String archive(Calendar month) {
		// The path uses the 0-based Calendar month, so the archive for the first month of a year
		// is json-0.json.gz.
		return "GET /piapps-sms-plus/" + month.get(Calendar.YEAR) + "/json-" + month.get(Calendar.MONTH) + ".json.gz";
	}

	@Test
	public void positionMonthsBackTakesItsMonthsArchiveThenTheNextThenTheWeeklyFeed() {
		// The 20th of the month before the one holding 38 days ago: after the second archive the
		// position is less than 31 days before a week ago, so the weekly feed takes over.
		Calendar month = Calendar.getInstance();
		// Step back 38 days, go to the first of that month, then one more month back. from is the
		// 20th of that earlier month.
		month.add(Calendar.DATE, -38);
		month.set(Calendar.DATE, 1);
		month.add(Calendar.MONTH, -1);
		Calendar from = (Calendar) month.clone();
		from.set(Calendar.DATE, 20);
		Screens.setUpdateDay(from);
		int before = posts();

		// The first run fetches only the archive for from's month. It notifies the number of posts
		// it added and stores the first of the next month with page 1.
		sync();

		assertEquals(Arrays.asList(archive(month)), server.requests());
		int added = posts() - before;
		assertTrue(added > 0);
		assertEquals("SMS Collection Updated! " + added + " new messages added.", notified());
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(date(next) + "/1", stored());

		// Later runs, until one asks nothing.
		for (int runs = 0; runs < 20; runs++) {
			int count = server.requests().size();
			sync();
			if (server.requests().size() == count)
				break;
		}
		List<String> asked = server.requests();
		// The second run takes the next month's archive. After that, the weekly feed starts at the
		// first of the following month, and %tF formats that date as yyyy-MM-dd.
		assertEquals(archive(next), asked.get(1));
		next.add(Calendar.MONTH, 1);
		assertEquals(String.format("GET /jsonsms/get_date_posts/?count=40&date=%tF", next), asked.get(2));
		for (String request : asked.subList(2, asked.size()))
			assertTrue(request, request.startsWith("GET /jsonsms/get_date_posts/"));

		// Every post of the stand-in (data.txt: 13 a day for the last two weeks, one a day before, none
		// ahead) from the first archive's month up to the stored position, less than a week back.
		long today = LocalDate.now().toEpochDay();
		long last = LocalDate.of(prefs.getInt("update_year", 0), prefs.getInt("update_month", 0) + 1,
				prefs.getInt("update_date", 0)).toEpochDay();
		long first = LocalDate.of(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1).toEpochDay();
		assertTrue(today - last < 7);
		int expected = 0;
		for (long day = first; day < last && day <= today; day++)
			expected += today - day <= 13 ? 13 : 1;
		// The range reads post_id divided by 100 as the epoch day of the stubbed data, so it
		// selects the days from first through last minus one.
		Cursor c = context.getContentResolver().query(Uri.parse(POSTS), new String[] { "post_id" },
				"post_id >= ? and post_id < ?", new String[] { "" + first * 100, "" + last * 100 }, null);
		assertEquals(expected, c.getCount());
		c.close();
	}

	@Test
	public void aWeekOfThreePagesTakesTwoRunsThenTheDateMovesAWeekOn() {
		// Ten days back, the week from this position holds 91 posts, served as pages of 40, 40 and
		// 11.
		Calendar from = position(10);
		String query = "GET /jsonsms/get_date_posts/?count=40&";
		String day = String.format("date=%tF", from);
		int before = posts();

		long start = System.currentTimeMillis();
		// The first run fetches two pages and stops. It stores page 2, a total of 3 pages and an
		// update_time one day ahead.
		sync();
		assertEquals(Arrays.asList(query + day, query + "page=2&" + day), server.requests());
		assertEquals(before + 80, posts());
		assertEquals("SMS Collection Updated! 80 new messages added.", notified());
		assertEquals(date(from) + "/2", stored());
		assertEquals(3, prefs.getInt("update_total_pages", 0));
		assertDaysAhead(1, start, prefs.getLong("update_time", 0));

		// The second run asks only for page 3 and adds the last 11 posts. The week is then done,
		// so the date moves 7 days on and both the page and the total reset to 1.
		sync();
		assertEquals(query + "page=3&" + day, server.requests().get(2));
		assertEquals(3, server.requests().size());
		assertEquals(before + 91, posts());
		from.add(Calendar.DATE, 7);
		assertEquals(date(from) + "/1", stored());
		assertEquals(1, prefs.getInt("update_total_pages", 0));
	}

	@Test
	public void aPageThatFailedIsAskedAgainOnTheNextRun() {
		Calendar from = position(10);
		String pageTwo = "/jsonsms/get_date_posts/?count=40&page=2&";
		// Only page 2 answers 503, so the first run keeps just page 1's 40 posts.
		server.failWith(pageTwo, 503);
		int before = posts();

		sync();
		assertEquals("GET " + pageTwo + String.format("date=%tF", from), server.requests().get(1));
		assertEquals(before + 40, posts());

		// A status of 0 lets page 2 succeed again. Two more runs fetch pages 2 and 3, reaching 91
		// posts and moving the date a week on.
		server.failWith(pageTwo, 0);
		sync();
		sync();
		assertEquals(before + 91, posts());
		from.add(Calendar.DATE, 7);
		assertEquals(date(from) + "/1", stored());
	}

	@Test
	public void missingArchiveFallsBackToTheWeeklyFeed() {
		// Sixty days back selects an archive, but every archive path answers 404. The same run
		// then falls back to the weekly feed at the position, whose older week holds 7 posts.
		Calendar from = position(60);
		server.failWith("/piapps-sms-plus/", 404);
		int before = posts();

		sync();

		assertEquals(String.format("GET /jsonsms/get_date_posts/?count=40&date=%tF", from), server.requests().get(1));
		assertEquals(before + 7, posts());
		from.add(Calendar.DATE, 7);
		assertEquals(date(from) + "/1", stored());
	}

	@Test
	public void serverErrorRetriesTomorrowAndKeepsTheReason() {
		Calendar from = position(10);
		// With no path given, every request fails: nothing is added or notified and the position
		// is unchanged. The check moves a day on, and fail_reason ends with the status code.
		server.failWith(503);
		int before = posts();

		long start = System.currentTimeMillis();
		sync();

		assertEquals(before, posts());
		assertNull(notified());
		assertEquals(date(from) + "/1", stored());
		assertDaysAhead(1, start, prefs.getLong("update_time", 0));
		assertTrue(prefs.getString("fail_reason", ""), prefs.getString("fail_reason", "").endsWith("503"));
	}
}
