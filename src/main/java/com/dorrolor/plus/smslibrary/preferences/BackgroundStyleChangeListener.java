/*
 * Handles a change of the background list preference by parsing the chosen string to an int,
 * storing it as backgroundColorValue and its mapped color from getBackgroundStyleValue as
 * backgroundStyleValue, then committing.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;

class BackgroundStyleChangeListener implements Preference.OnPreferenceChangeListener {
	final SmsPreferenceActivity activity;

	BackgroundStyleChangeListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putInt("backgroundColorValue", Integer.parseInt((String) newValue));
		// Example: the string "2" stores 2 and Color.LTGRAY; a non-numeric value throws
		// NumberFormatException.
		editor.putInt("backgroundStyleValue", activity.getBackgroundStyleValue(Integer.parseInt((String) newValue)));
		editor.commit();

		return true;
	}
}
