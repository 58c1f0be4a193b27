/*
 * Opens the activity's backup dialog when the preference is clicked, and returns true to mark the
 * click as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class BackupClickListener implements Preference.OnPreferenceClickListener {
    final SmsPreferenceActivity activity;

    BackupClickListener(SmsPreferenceActivity activity) {
        this.activity = activity;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showBackupDialog();
        return true;
    }
}
