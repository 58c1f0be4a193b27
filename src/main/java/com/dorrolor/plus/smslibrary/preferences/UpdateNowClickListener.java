/*
 * Handles a click on update now by disabling the preference, then starting
 * SmsCollectionPlusMainActivity with FLAG_ACTIVITY_CLEAR_TOP and the boolean extra startupdate set
 * to true.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

class UpdateNowClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;
	final Preference preference;
	
	UpdateNowClickListener(SmsPreferenceActivity activity, Preference preference) {
		this.activity = activity;
		this.preference = preference;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The stored preference is the one disabled, not the argument; onCreate registers this
		// listener on that same preference.
		this.preference.setEnabled(false);
		Intent alarmIntent = new Intent(activity,
				SmsCollectionPlusMainActivity.class);
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alarmIntent.putExtra("startupdate", true);
		activity.startActivity(alarmIntent);
	
		return true;
	}
}
