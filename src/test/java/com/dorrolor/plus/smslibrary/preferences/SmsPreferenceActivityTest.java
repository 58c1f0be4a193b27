/*
 * Robolectric tests for the settings screen. Each test seeds the default shared preferences or the
 * update day through Screens, then opens the activity with open() and taps rows with click(). It
 * then checks stored values, item summaries, dialogs and the intents the screen starts. The
 * text-size and update-now tests also drive the main activity, so a saved setting or a started
 * intent is traced to what that screen does next.
 */
package com.dorrolor.plus.smslibrary.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.CategoryVisibilityActivity;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmsPreferenceActivityTest {

	/**
	 * Reads the app's default shared preferences, the store the settings screen writes, so a value
	 * the activity commits is visible to the assertions.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the settings screen as the options menu's settings item does. */
	static SmsPreferenceActivity open() {
		// The explicit intent names SmsPreferenceActivity, and setup() runs the activity through
		// its start-up lifecycle before the test looks at any item.
		SmsPreferenceActivity activity = Robolectric.buildActivity(SmsPreferenceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SmsPreferenceActivity.class)).setup().get();
		Screens.settle();
		return activity;
	}

	/** Taps the row of a setting in the settings list. */
	static void click(SmsPreferenceActivity activity, String key) {
		Preference pref = activity.findPreference(key);
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		ListView list = activity.getListView();
		// Rows are matched by reference against the Preference that findPreference returned. If
		// the key is not on the screen, pref is null, no row matches and nothing is clicked.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				// Passes the row's view, position and id as a real tap would, so the preference
				// screen's item-click handling runs.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
			}
		}
		Screens.settle();
	}

	/** Whether the update alarm (a broadcast to OnAlarmReceiver) is set. */
	static boolean updateAlarmSet() {
		ShadowAlarmManager.ScheduledAlarm alarm = Screens.alarmFor(OnAlarmReceiver.class);
		// A scheduled alarm alone is not enough: its PendingIntent must also be a broadcast.
		return alarm != null && shadowOf(alarm.operation).isBroadcast();
	}

	@Test
	public void itemsShowCountWifiSummaryAboutFeedbackAndStorePage() {
		SmsPreferenceActivity settings = open();

		// The same count of 23 must also appear in the feedback mail body checked below.
		assertEquals("Total number of messages in the application = 23",
				settings.findPreference("nbOfSms").getSummary().toString());

		// Each tap toggles the checkbox: the first stores true, the second stores false, and the
		// summary text follows each time.
		click(settings, "isWifiReq");
		assertTrue(prefs().getBoolean("isWifiReq", false));
		assertEquals("Update only when WiFi connected!", settings.findPreference("isWifiReq").getSummary());
		click(settings, "isWifiReq");
		// The default here is true, so passing proves that false was stored rather than that the
		// key is absent.
		assertFalse(prefs().getBoolean("isWifiReq", true));
		assertEquals("Update when any data network available!", settings.findPreference("isWifiReq").getSummary());

		click(settings, "aboutPref");
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("About SMS Collection+", String.valueOf(shadowOf(about).getTitle()));
		// Button01 in the about dialog's layout closes it.
		about.findViewById(R.id.Button01).performClick();
		assertFalse(about.isShowing());

		click(settings, "feedbackPref");
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@example.com", mail.getDataString());
		assertEquals("[SMS Collection+vis] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The feedback body carries the message count between commas.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(",23,"));

		click(settings, "mobilelocator");
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorrolor.plus.smslibrary", store.getDataString());

		click(settings, "categoryVisibility");
		assertEquals(CategoryVisibilityActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textSizeDialogSavesTheSizeTheMessageViewUses() {
		SmsCollectionPlusMainActivity main = Screens.launch();
		SmsPreferenceActivity settings = open();

		click(settings, "textSize");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView label = (TextView) dialog.findViewById(R.id.textSizeView);
		// The dialog opens at 20, and progress 6 reads 26, so the label adds 20 to the seekbar
		// progress.
		assertEquals("Text Size is: 20", label.getText().toString());
		((SeekBar) dialog.findViewById(R.id.your_dialog_seekbar)).setProgress(6);
		assertEquals("Text Size is: 26", label.getText().toString());
		// The dialog's button both saves the size under textSize and closes the dialog.
		dialog.findViewById(R.id.your_dialog_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(26, prefs().getInt("textSize", 0));

		// The main screen was launched before the size changed. Reaching a message view after the
		// save shows that the view picks up the new size.
		Screens.tap(main, 0); // Friendship
		Screens.tap(main, 0); // Best Friends
		Screens.tap(main, 0); // its first message
		// The text size is a float, so it is compared within 0.01.
		assertEquals(26f, ((TextView) main.findViewById(R.id.content_new_sms_item)).getTextSize(), 0.01f);
	}

	@Test
	public void updateNowOnlyWhenAWeekWasMissedAndItStartsTheUpdateAlarm() {
		prefs().edit().putInt("feature_id", 2).commit();
		Calendar day = Calendar.getInstance();
		// With today as the update day, the update_now item is disabled.
		Screens.setUpdateDay(day);
		Preference updateNow = open().findPreference("update_now");
		assertFalse(updateNow.isEnabled());
		assertEquals("No update available!", updateNow.getSummary());

		day.add(Calendar.MONTH, -2);
		// Going back two months and then to that month's last day always lands at least four weeks
		// before today. For example, on 1 March it lands on 31 January, 29 or 30 days earlier.
		day.set(Calendar.DATE, day.getActualMaximum(Calendar.DATE)); // weeks ago, a late day of its month
		Screens.setUpdateDay(day);
		// The screen is opened again so that it reads the newly set update day.
		SmsPreferenceActivity settings = open();
		updateNow = settings.findPreference("update_now");
		assertTrue(updateNow.isEnabled());
		assertEquals("Missed auto update session? Click to update now!", updateNow.getSummary());

		click(settings, "update_now");
		// The tap disables the item at once, before the main screen runs.
		assertFalse(updateNow.isEnabled());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SmsCollectionPlusMainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("startupdate", false));

		// Building the main activity from the started intent, with startupdate true, is what sets
		// the update alarm.
		Robolectric.buildActivity(SmsCollectionPlusMainActivity.class, intent).setup();
		assertTrue(updateAlarmSet());
	}

	@Test
	public void autoUpdateSummaryShowsTheScheduledTimeAndReschedulesAStaleOne() {
		// The pattern must match the one the screen uses for the summary.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
		long now = System.currentTimeMillis();
		Screens.setUpdateDay(Calendar.getInstance());
		// Three days is 259,200,000 ms ahead of now.
		long scheduled = now + 3 * 24 * 3600 * 1000L;
		prefs().edit().putLong("update_time", scheduled).commit();
		assertEquals("Auto update of collection scheduled @ " + formatter.format(scheduled)
				+ "\nClick to disable auto update", open().findPreference("auto_update").getSummary().toString());
		// A time still in the future is left as stored.
		assertEquals(scheduled, prefs().getLong("update_time", 0));

		// A time two days in the past is stale: opening the screen reschedules it at least a week,
		// 604,800,000 ms, after now.
		prefs().edit().putLong("update_time", now - 2 * 24 * 3600 * 1000L).commit();
		String summary = open().findPreference("auto_update").getSummary().toString();
		long rescheduled = prefs().getLong("update_time", 0);
		assertTrue(rescheduled >= now + 7 * 24 * 3600 * 1000L);
		assertEquals("Auto update of collection scheduled @ " + formatter.format(rescheduled)
				+ "\nClick to disable auto update", summary);
	}
}
