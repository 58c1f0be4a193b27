package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's EasyTracker: getInstance, activityStart and activityStop, and
 * the shrunk names the app also calls (a(Context) context, b() tracker, c(String) view).
 * No analytics service here: it only logs.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static EasyTracker b() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public void a(Context context) {
		Log.d(TAG, "setContext");
	}

	public void c(String screen) {
		Log.d(TAG, "sendView " + screen);
	}
}
