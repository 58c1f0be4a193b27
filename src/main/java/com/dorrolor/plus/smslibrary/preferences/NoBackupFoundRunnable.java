/*
 * Shows a short toast saying no backup file was found; importDatabase posts it with runOnUiThread
 * so it runs on the UI thread.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.widget.Toast;

class NoBackupFoundRunnable implements Runnable {
	final SmsPreferenceActivity activity;
	
	NoBackupFoundRunnable(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		Toast.makeText(activity, "No backup file found!", Toast.LENGTH_SHORT).show();
    }
}
