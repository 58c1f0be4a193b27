/*
 * When the restore preference is clicked, shows the activity's restore confirmation dialog and
 * returns true so the click counts as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class RestoreClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;
	
	RestoreClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
		@Override
		public boolean onPreferenceClick(Preference preference) {
			activity.showRestoreDialog();
			return true;
		}
	}
