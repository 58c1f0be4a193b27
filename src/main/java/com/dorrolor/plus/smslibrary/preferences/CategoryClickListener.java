/*
 * When the category visibility preference is clicked, asks the activity to open
 * CategoryVisibilityActivity and returns true so the click counts as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class CategoryClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;

	CategoryClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.openCategoryVisibility();
		return true;
	}
}
