package com.dorrolor.plus.smslibrary.common;

import android.app.Activity;
import android.content.Intent;

import com.dorrolor.plus.smslibrary.alarm.AppliftMessages;

/**
 * Starts the ad side from the main screen: initializes AppBrain and runs AppliftMessages, which
 * applies the remote "delete" setting.
 */
public class AdInitializer {

	public static void initialize(Activity activity) {
		com.appbrain.b_2.b(activity);
		activity.startService(new Intent(activity, AppliftMessages.class));
	}
}
