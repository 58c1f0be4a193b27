package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad SDK's entry class, with the shrunk names the app calls: b(Context) init,
 * a() the interstitial side, b() the remote settings. No ad server here: no interstitial is
 * shown, and a setting is the caller's default unless a test's own call set one with set().
 */
public class b_2 {
	private static final String TAG = "AppBrain";
	private static final b_2 INSTANCE = new b_2();
	private static final Map<String, String> settings = new ConcurrentHashMap<String, String>();
	private static int interstitialsAsked;

	public static void b(Context context) {
		Log.d(TAG, "init");
	}

	public static b_2 a() {
		return INSTANCE;
	}

	public static b_2 b() {
		return INSTANCE;
	}

	/** Asked to show an interstitial: none is shown. */
	public void a(Activity activity) {
		interstitialsAsked++;
		Log.d(TAG, "interstitial: no fill");
	}

	/** The remote setting of key, or defaultValue when none was set. */
	public String a(String key, String defaultValue) {
		String value = settings.get(key);
		return value != null ? value : defaultValue;
	}

	/** Test hook (never called by the app): sets a remote setting; null removes it. */
	public void set(String key, String value) {
		if (value == null) {
			settings.remove(key);
		} else {
			settings.put(key, value);
		}
	}

	/** Test hook: how many times an interstitial was asked for. */
	public static int interstitialsAsked() {
		return interstitialsAsked;
	}
}
