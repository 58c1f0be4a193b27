package com.dorrolor.plus.smslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.IOException;
import java.util.Calendar;

import stubserver.StubServer;

/** Test helpers: start the app as the launcher does, let loaders finish, read what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Starts the server stand-in and points the settings server_url, feed_url and twitter_url at it. */
	public static StubServer startServer() throws IOException {
		StubServer server = StubServer.start(0);
		String base = server.baseUrl();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", base).putString("feed_url", base + "feed/1.xml")
				.putString("twitter_url", base).commit();
		return server;
	}

	/** Stores the sync position (update_year, update_month, update_date) at the given day. */
	public static void setUpdateDay(Calendar day) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("update_year", day.get(Calendar.YEAR)).putInt("update_month", day.get(Calendar.MONTH))
				.putInt("update_date", day.get(Calendar.DATE)).commit();
	}

	/** The alarm set for a receiver, or null. */
	public static ScheduledAlarm alarmFor(Class<?> receiver) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Starts the activity the manifest gives the launcher. */
	public static SmsCollectionPlusMainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SmsCollectionPlusMainActivity activity = Robolectric
				.buildActivity(SmsCollectionPlusMainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper while loaders finish on their background threads. */
	public static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds (at most about 20 s), for work on the app's own threads. */
	public static void settleUntil(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
			settle();
		}
	}

	/** The list of the fragment in the main content area. */
	public static ListView list(FragmentActivity activity) {
		return ((ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_main_activity)).getListView();
	}

	/** Taps row position of the list in the main content area, as a user would, and settles. */
	public static void tap(FragmentActivity activity, int position) {
		ListView list = list(activity);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		settle();
	}

	/** The texts of each row of a list, as bound by its adapter. */
	public static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = texts(list.getAdapter().getView(i, null, list)).trim();
		}
		return rows;
	}

	/** The visible texts under a view, joined by spaces. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 ? "" : text + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
