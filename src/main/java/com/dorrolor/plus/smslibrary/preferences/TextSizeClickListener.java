/*
 * When the text size preference is clicked, opens the activity's text size dialog and returns true
 * so the click counts as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class TextSizeClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;
	
	TextSizeClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showTextSizeDialog();
		return true;
	}
}
