/*
 * Runs the main screen. onCreate fills static fields (prefs, appContext, fragmentManager) that
 * static helpers and BackgroundPrefsListener rely on, so onCreate must run before them. It applies
 * the chosen background, adds a banner ad, shows CategoryListFragment tagged "CatList", registers
 * the preference listener and schedules alarms: a reminder seven days after each visit, a daily
 * fetch and a short-delay update. MainAdRequestRunnable loads ads on a Handler from onStart until
 * onStop, retrying after failures until one arrives. Static helpers open a sibling app by type
 * code or a store page.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver;
import com.dorrolor.plus.smslibrary.alarm.WakeUserReceiver;
import com.dorrolor.plus.smslibrary.common.AdInitializer;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.messages.AppLauncherDialog;
import com.dorrolor.plus.smslibrary.service.AlarmReceiver;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class SmsCollectionPlusMainActivity extends SherlockFragmentActivity implements AdListener {

	/**
	 * Static, so every instance shares it; passed to CategoryListFragment as "type" and kept
	 * across recreation under the "msg" key.
	 */
	public static int type = 0;

	/**
	 * The same instance is posted and removed, which lets removeCallbacks cancel both the first
	 * request and any pending retry.
	 */
	private final Runnable adRequestTask = new MainAdRequestRunnable(this);
	
	public AdView adView;
	
	private final Handler handler = new Handler();
	
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	/**
	 * Once true, later failed loads neither hide the banner nor schedule retries.
	 */
	private boolean adReceived = false;
	
	/**
	 * Assigned in onCreate; static methods and BackgroundPrefsListener dereference it, so they
	 * fail if called before that.
	 */
	static SharedPreferences prefs;

	/**
	 * Holds this activity, set in onCreate, for the static alarm, launch and store helpers.
	 */
	static Context appContext;
	
	static FragmentManager fragmentManager;

	/**
	 * True from the first back press on the category list until ResetExitFlagRunnable clears it
	 * two seconds later.
	 */
	boolean exitPending;
	
	/*
	 * Schedules the update alarm five seconds from now, or cancels it when
	 * switchOn is false.
	 */
	private static void setUpdateAlarm(boolean switchOn) {
		// Depends on appContext having been set in onCreate.
		final AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

		if (!switchOn) {

			// Cancel matches on component and request code 0; extras play no part in intent
			// matching, so this also cancels the alarm set with "update_time".
			Intent myIntent = new Intent(appContext, OnAlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, myIntent, 0);
			am.cancel(pendingIntent);
		} else {
			Calendar updateTime = Calendar.getInstance();
			updateTime.add(Calendar.SECOND, 5);

			Intent myIntent = new Intent(appContext, OnAlarmReceiver.class);
			myIntent.putExtra("update_time", 1);
			// FLAG_CANCEL_CURRENT drops any earlier pending intent so the new one carries the
			// current extra.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, myIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
		}
	}
	
	/**
	 * Saves the current time under "lastvisit", then sets a non-waking alarm for WakeUserReceiver
	 * seven days later. Calendar carries into the next month, so a visit on the 28th fires on the
	 * 4th or 5th. Reusing request code 0 with FLAG_UPDATE_CURRENT means each visit replaces the
	 * previous alarm instead of adding one.
	 */
	private void scheduleWakeUpAlarm() {
		Calendar lastvisit = Calendar.getInstance();
		SmsCollectionPlusMainActivity.prefs.edit().putLong("lastvisit", lastvisit.getTimeInMillis())
				.commit();

		lastvisit.add(Calendar.DAY_OF_MONTH, 7);

		AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent myIntent = new Intent(this, WakeUserReceiver.class);
		myIntent.putExtra("update_time", 1);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, lastvisit.getTimeInMillis(), pendingIntent);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs the first ad request on the main thread after onStart returns.
		handler.post(adRequestTask);
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes the first request if it has not run yet and any 60-second retry, so no load
		// happens while stopped.
		handler.removeCallbacks(adRequestTask);
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Loads visible category ids from the comma-separated "cat_update" string only when the
		// collection is empty, so ids already in memory are not reloaded.
		if (SMSApplication.visibleCategoryIds.isEmpty()) {

			SMSApplication.visibleCategoryIds.addAll(SMSApplication.splitIds(
					prefs.getString("cat_update", ""), ","));
		}

		

		appContext = this;
		// A one-element array lets BackgroundPrefsListener update the current background value
		// after onCreate returns.
		final int[] bgtype = new int[1];
		bgtype[0] = prefs.getInt("backgroundColorValue", 0);
		final LinearLayout parentLayout = (LinearLayout) this.findViewById(R.id.mainParentLayout);
		Drawable newdrawable = getBackgroundDrawable(bgtype[0]);
		parentLayout.setBackgroundDrawable(newdrawable);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		adView = new AdView(this, AdSize.SMART_BANNER, AppConstants.AD_UNIT_ID);
		layout.addView(adView);
		adView.setAdListener(this);

		fragmentManager = getSupportFragmentManager();
		// Adds the category list only on a fresh start; after recreation the fragment manager
		// restores the existing "CatList" fragment.
		if (savedInstanceState == null) {
			Fragment categoryList = new CategoryListFragment();

			Bundle args = new Bundle();
			args.putInt("type", type);
			FragmentTransaction fragtransaction = fragmentManager.beginTransaction();
			categoryList.setArguments(args);
			fragtransaction.replace(R.id.content_main_activity, categoryList, "CatList").commit();
		}

		// Kept in a field because SharedPreferences holds registered listeners only weakly;
		// without it the listener could be collected and stop firing.
		preferenceListener = new BackgroundPrefsListener(this, bgtype, parentLayout);
		prefs.registerOnSharedPreferenceChangeListener(preferenceListener);

		AdInitializer.initialize(this);
		scheduleWakeUpAlarm();
		// While the tongue-twister feed still needs a fetch, AlarmReceiver asks for it daily.
		if (prefs.getBoolean("fetchnewxml", true)) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			PendingIntent fetchIntent = PendingIntent.getBroadcast(this, 0,
					new Intent(this, AlarmReceiver.class), 0);
			am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()
					+ AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, fetchIntent);
		}
		checkUpdateSchedule();
	}

	/**
	 * Schedules the update alarm five seconds out in three cases: the stored "update_time" has
	 * passed and "auto_update" is on; "feature_id" is still 1, meaning the first run; or the
	 * launching intent has "startupdate". With update_time one hour ago and auto_update unset, the
	 * difference is positive and the alarm is set. A future update_time schedules it only through
	 * the extra.
	 */
	private void checkUpdateSchedule() {
		long currentTime = Calendar.getInstance().getTimeInMillis();

		// Defaulting to currentTime makes the difference 0 when no time is stored, which is not
		// greater than 0.
		long scheduledTime = prefs.getLong("update_time", currentTime);
		int featureId = prefs.getInt("feature_id", 1);
		// currentTime - scheduledTime > 0 only after schedule date
		if (((currentTime - scheduledTime) > 0L && prefs.getBoolean("auto_update", true))
				|| featureId == 1) {
			Log.d(AppConstants.LOG_TAG, "in on create scheduling ");

			setUpdateAlarm(true);
		} else if (getIntent().hasExtra("startupdate")) {
			setUpdateAlarm(true);
		}
		// Bumping 1 to 2 makes the first-run branch fire only once.
		if (featureId == 1) {
			prefs.edit().putInt("feature_id", featureId + 1).commit();
		}
	}

	/**
	 * Maps 0 to light brown, 1 to brown texture and 2 to dark; any other value falls back to light
	 * brown, the same as 0.
	 */
	Drawable getBackgroundDrawable(int value) {
		Drawable drawable = null;
		switch (value) {
		case 0:
			drawable = getResources().getDrawable(R.drawable.background_light_brown);
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.background_brown_texture);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.background_dark);
			break;
		default:
			drawable = getResources().getDrawable(R.drawable.background_light_brown);
			break;
		}
		return drawable;
	}

	/**
	 * Gives the row text color used by BackgroundPrefsListener, dark gray when
	 * "backgroundStyleValue" is unset; needs prefs from onCreate.
	 */
	public static int getBackgroundStyle() {
		return prefs.getInt("backgroundStyleValue", Color.DKGRAY);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("msg", type);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Falls back to 0 when the bundle has no "msg" entry.
		type = savedInstanceState.getInt("msg", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		if (AppConstants.DEBUG) {
			Log.d(AppConstants.LOG_TAG, "onDismissScreen");
		}
		if (AppConstants.DEBUG)
			Toast.makeText(this, "onDismissScreen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		// Until the first ad arrives, a failure hides the banner and replaces any pending request
		// with one 60 seconds later, so only one retry is ever queued.
		if (!adReceived) {
			// Hide the banner until an ad has been received
			adView.setVisibility(View.GONE);

			// Try to receive ads again after 60 seconds
			handler.removeCallbacks(adRequestTask);
			handler.postDelayed(adRequestTask, 60 * 1000);
		}

		final String msg = "onFailedToReceiveAd (" + error + ")";
		if (AppConstants.DEBUG) {
			Log.d(AppConstants.LOG_TAG, msg);
		}
		if (AppConstants.DEBUG)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		if (AppConstants.DEBUG) {
			Log.d(AppConstants.LOG_TAG, "onLeaveApplication");
		}
		if (AppConstants.DEBUG)
			Toast.makeText(this, "onLeaveApplication", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		if (AppConstants.DEBUG) {
			Log.d(AppConstants.LOG_TAG, "onPresentScreen");
		}
		if (AppConstants.DEBUG)
			Toast.makeText(this, "onPresentScreen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Marks success so later failures leave the banner visible and stop the retry loop.
		adReceived = true;
		adView.setVisibility(View.VISIBLE);
		if (AppConstants.DEBUG) {
			Log.d(AppConstants.LOG_TAG, "onReceiveAd");
		}
		if (AppConstants.DEBUG)
			Toast.makeText(this, "onReceiveAd", Toast.LENGTH_SHORT).show();
	}

	/**
	 * A visible bottom-bar fragment is removed first. On a visible category list, the first press
	 * sets exitPending and shows a toast, and a second press within two seconds finishes the
	 * activity: press at 0 s, then 1.5 s exits, but 2.5 s only shows the toast again. Elsewhere
	 * the default back handling applies.
	 */
	@Override
	public void onBackPressed() {

		Fragment bottom = fragmentManager.findFragmentByTag("bottomBarFragmentLayout");
		if (bottom != null && bottom.isVisible()) {
			fragmentManager.beginTransaction().remove(bottom).commit();
		}
		Fragment catList = fragmentManager.findFragmentByTag("CatList");
		if (catList != null && catList.isVisible()) {

			if (exitPending) {
				
				com.appbrain.b_2.a().a(this);
				this.finish();
			} else {
				exitPending = true;
				Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

				// Posts the flag reset on a new Handler bound to the main thread's looper.
				new Handler().postDelayed(new ResetExitFlagRunnable(this), 2000);
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Starts the sibling app when buildAppIntent finds it installed; otherwise shows
	 * AppLauncherDialog tagged "dialog" with the type and category name.
	 */
	public static void launchAppOrDialog(int type, String categoryName) {

		Intent intent = buildAppIntent(type);
		if (intent != null) {
			SmsCollectionPlusMainActivity.appContext.startActivity(intent);
		} else {
			AppLauncherDialog.newInstance(type, categoryName).show(
					SmsCollectionPlusMainActivity.fragmentManager, "dialog");

		}

	}

	/**
	 * Type codes 372 to 380 each pick a package and class from string resources for a launcher
	 * intent. Any other code leaves comp null and returns null, as does a package that is not
	 * installed.
	 */
	private static Intent buildAppIntent(int type) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		ComponentName comp = null;
		String playUrl = null;

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		switch (type) {
		case 372:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_sms), SmsCollectionPlusMainActivity.appContext
					.getString(R.string.class_sms));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_sms);
			break;
		case 373:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_motivational),
					SmsCollectionPlusMainActivity.appContext.getString(R.string.class_motivational));
			playUrl = SmsCollectionPlusMainActivity.appContext
					.getString(R.string.play_motivational);
			break;
		case 374:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_pickuplines),
					SmsCollectionPlusMainActivity.appContext.getString(R.string.class_pickuplines));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_pickuplines);
			break;
		case 375:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_bible), SmsCollectionPlusMainActivity.appContext
					.getString(R.string.class_bible));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_bible);
			break;
		case 376:

			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_mobile), SmsCollectionPlusMainActivity.appContext
					.getString(R.string.class_mobile));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_mobile);
			break;

		case 377:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_omg), SmsCollectionPlusMainActivity.appContext
					.getString(R.string.class_omg));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_omg);
			break;
		case 378:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_tongue),
					SmsCollectionPlusMainActivity.appContext.getString(R.string.class_tongue));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_tongue);
			break;
		case 379:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_graffiti),
					SmsCollectionPlusMainActivity.appContext.getString(R.string.class_graffiti));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_graffiti);
			break;

		case 380:
			comp = new ComponentName(SmsCollectionPlusMainActivity.appContext
					.getString(R.string.package_ascii), SmsCollectionPlusMainActivity.appContext
					.getString(R.string.class_ascii));
			playUrl = SmsCollectionPlusMainActivity.appContext.getString(R.string.play_ascii);
			break;

		}
		intent.setComponent(comp);

		if (comp == null
				|| !SmsCollectionPlusMainActivity.isPackageInstalled(comp.getPackageName())) {
			intent = null;
		}
		return intent;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, and the catch turns that
	 * into false.
	 */
	public static boolean isPackageInstalled(String packageName) {

		PackageManager pm = SmsCollectionPlusMainActivity.appContext.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {

			installed = false;
		}
		return installed;
	}

	/**
	 * Opens the store page of this app (plus true) or of SMS Collection. Needs appContext from
	 * onCreate.
	 */
	public static void gotoMarket(boolean plus) {
		try {
			appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appContext
					.getString(plus ? R.string.market_smslibraryplus : R.string.market_smslibrary))));
		} catch (ActivityNotFoundException e) {
			// Reached when no installed activity can open the store URI.
			Toast.makeText(appContext, "Not found!", Toast.LENGTH_SHORT).show();
		}
	}
}
