/*
 * Rewrites a checkbox preference's summary on each click, so it says whether updates wait for WiFi
 * or use any data network.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class BackgroundDataToggleListener implements Preference.OnPreferenceClickListener {
    final CheckBoxPreference checkBoxPref;
    final SmsPreferenceActivity activity;

    BackgroundDataToggleListener(SmsPreferenceActivity activity, CheckBoxPreference pref) {
        super();
        this.activity = activity;
        this.checkBoxPref = pref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The checkbox has already toggled when this listener runs, so this reads the new state.
        if (checkBoxPref.isChecked()) {
            checkBoxPref.setSummary("Update only when WiFi connected!");
        } else {
            checkBoxPref.setSummary("Update when any data network available!");
        }
        return true;
    }
}
