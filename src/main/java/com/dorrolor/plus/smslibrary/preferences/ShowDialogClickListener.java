/*
 * Builds the activity's about dialog on click, stores it in the activity's aboutDialog field, and
 * shows it.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {

    final SmsPreferenceActivity activity;

    ShowDialogClickListener(SmsPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        boolean result = true;

        // Any exception from building or showing the dialog is swallowed, and the method returns
        // false.
        try {
            activity.aboutDialog = activity.createAboutDialog();
            activity.aboutDialog.show();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
