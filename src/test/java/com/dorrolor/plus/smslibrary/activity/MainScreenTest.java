/*
 * Drives the launcher activity through Robolectric. It covers the parent category list and title,
 * and the first-launch effects: the background, the ad banner retry, the wake and update alarms,
 * and the AppliftMessages service start. It also covers the options menu, the double-back exit and
 * the background style setting. Each test seeds only the preference keys it needs before
 * Screens.launch. The static helpers read the default preferences, identify a background by its
 * resource id and send a full back press followed by a settle.
 */
package com.dorrolor.plus.smslibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.alarm.AppliftMessages;
import com.dorrolor.plus.smslibrary.preferences.SmsPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Returns the same default preferences file the activity reads, so values committed here are
	 * seen at launch.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the resource id the view's background was created from, so tests compare backgrounds
	 * by resource rather than by pixels.
	 */
	static int drawableId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Sends both the down and the up event, because the platform handles a back press on key up.
	 * Settling then runs whatever the press posted before the caller checks toasts or finishing.
	 */
	static void pressBack(SmsCollectionPlusMainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.settle();
	}

	@Test
	public void launcherListsParentCategoriesOfTheDatabase() {
		// Only the three parent categories of the seeded database appear, each as name, message
		// count in parentheses and description.
		SmsCollectionPlusMainActivity activity = Screens.launch();

		assertEquals("SMS Collection Plus", String.valueOf(activity.getSupportActionBar().getTitle()));
		assertArrayEquals(new String[] { "Friendship (1) Messages for your friends",
				"Fun (1) Jokes and light words",
				"Greetings (1) Morning, night and every day" }, Screens.rows(Screens.list(activity)));
	}

	@Test
	public void firstLaunchSetsBackgroundHidesBannerAndSchedulesAlarmsAndAdService() {
		// A preset background choice of 2 must be honoured at launch, and it maps to the dark
		// background resource checked below.
		prefs().edit().putInt("backgroundColorValue", 2).commit();
		// Lower bound for the lastvisit timestamp the launch records.
		long before = System.currentTimeMillis();
		SmsCollectionPlusMainActivity activity = Screens.launch();

		assertEquals(R.drawable.background_dark, drawableId(activity.findViewById(R.id.mainParentLayout)));
		// the ad stand-in answers no fill: banner hidden, and a retry a minute later
		assertEquals(View.GONE, activity.adView.getVisibility());
		// Counts the AdView log lines so far. Idling the main looper for 60 seconds must add
		// exactly one more, which is the retry.
		int loads = ShadowLog.getLogsForTag("AdView").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(loads + 1, ShadowLog.getLogsForTag("AdView").size());

		long lastvisit = prefs().getLong("lastvisit", 0);
		assertTrue(lastvisit >= before && lastvisit <= System.currentTimeMillis());
		// The expected wake time comes from Calendar.add of seven calendar days rather than seven
		// times 24 hours, matching how an exact trigger time would be computed across a clock
		// change.
		Calendar weekAhead = Calendar.getInstance();
		weekAhead.setTimeInMillis(lastvisit);
		weekAhead.add(Calendar.DAY_OF_MONTH, 7);
		ScheduledAlarm wake = Screens.alarmFor(com.dorrolor.plus.smslibrary.alarm.WakeUserReceiver.class);
		assertEquals(AlarmManager.RTC, wake.getType());
		assertEquals(weekAhead.getTimeInMillis(), wake.getTriggerAtMs());

		ScheduledAlarm update = Screens.alarmFor(com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver.class);
		// The update alarm wakes the device about five seconds after lastvisit; a window of 4 to 6
		// seconds absorbs the launch's own run time.
		assertEquals(AlarmManager.RTC_WAKEUP, update.getType());
		assertTrue(update.getTriggerAtMs() - lastvisit >= 4000 && update.getTriggerAtMs() - lastvisit <= 6000);
		// feature_id goes to 2 on the first launch. The next test seeds 2 itself to stand for a
		// later launch.
		assertEquals(2, prefs().getInt("feature_id", 1));
		assertEquals(AppliftMessages.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithUpdateNotDueSetsNoUpdateAlarm() {
		// With feature_id already 2 and no stored update time, the launch must schedule no
		// OnAlarmReceiver alarm.
		prefs().edit().putInt("feature_id", 2).commit();
		Screens.launch();

		assertEquals(null, Screens.alarmFor(com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver.class));
	}

	@Test
	public void optionsMenuLaunchesOrOffersCompanionAppsAndOpensSettingsAndStore() {
		SmsCollectionPlusMainActivity activity = Screens.launch();

		// The success item shows an install prompt because the companion app is not installed.
		// Accepting the prompt starts a view of that app's store link.
		shadowOf(activity).clickMenuItem(R.id.success);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install Motivational Quotes!", shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals(activity.getString(R.string.market_motivationalquotes),
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Once the collection package is registered as installed, its menu item launches the named
		// class directly instead of prompting.
		PackageInfo collection = new PackageInfo();
		collection.packageName = activity.getString(R.string.component_sms_collection);
		shadowOf(activity.getPackageManager()).installPackage(collection);
		shadowOf(activity).clickMenuItem(R.id.smsCollection);
		assertEquals(activity.getString(R.string.component_class_smslibrary),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Settings opens SmsPreferenceActivity, and rate opens this app's own store link.
		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(SmsPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals(activity.getString(R.string.market_smslibraryplus),
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backTwiceWithinTwoSecondsOnTheCategoryListExits() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		// The count is read before pressing so the test compares differences rather than absolute
		// values.
		int asked = com.appbrain.b_2.interstitialsAsked();

		// The first press only shows a toast. Waiting 2001 ms puts the second press outside the
		// two-second window, so it acts as a first press again: another toast, no finish and no
		// interstitial asked.
		pressBack(activity);
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		pressBack(activity);
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(asked, com.appbrain.b_2.interstitialsAsked());

		// The third press falls within two seconds of the second, so the activity finishes and the
		// interstitial count rises by one.
		pressBack(activity);
		assertTrue(activity.isFinishing());
		assertEquals(asked + 1, com.appbrain.b_2.interstitialsAsked());
	}

	/**
	 * Finds the backgroundStyle preference's position in the root adapter and clicks that row to
	 * open its choice dialog. It then clicks item choice in that dialog.
	 */
	static void chooseBackgroundStyle(SmsPreferenceActivity settings, int choice) {
		ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
		ListView list = settings.getListView();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == settings.findPreference("backgroundStyle")) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
			}
		}
		// The latest dialog is the one the row click just opened.
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choices).clickOnItem(choice);
		// the list preference posts its dismiss on the dialog's window, which the host never runs
		choices.dismiss();
		Screens.settle();
	}

	@Test
	public void backgroundStyleSettingRedrawsBackgroundAndVisibleRows() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		SmsPreferenceActivity settings = Robolectric.buildActivity(SmsPreferenceActivity.class,
				new Intent(activity, SmsPreferenceActivity.class)).setup().get();
		// Choice 2 stores colour value 2 and a light grey text colour. The main screen, still
		// alive underneath, must redraw its background and its visible rows.
		chooseBackgroundStyle(settings, 2);

		assertEquals(2, prefs().getInt("backgroundColorValue", 0));
		assertEquals(Color.LTGRAY, prefs().getInt("backgroundStyleValue", 0));
		assertEquals(R.drawable.background_dark, drawableId(activity.findViewById(R.id.mainParentLayout)));
		// getChildAt reads the row already laid out rather than a fresh adapter view, so this
		// shows that the existing rows were redrawn.
		TextView name = (TextView) Screens.list(activity).getChildAt(0).findViewById(R.id.category_name);
		assertEquals(Color.LTGRAY, name.getCurrentTextColor());

		// the child categories of a parent row are showing
		Screens.tap(activity, 0);
		// Choice 1 gives dark grey text, checked on the child list that is now showing.
		chooseBackgroundStyle(settings, 1);
		name = (TextView) Screens.list(activity).getChildAt(0).findViewById(R.id.category_name);
		assertEquals(Color.DKGRAY, name.getCurrentTextColor());
	}
}
