/*
 * Starts the activity's feedback email when the preference is clicked, and returns true to mark
 * the click as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final SmsPreferenceActivity activity;

    FeedbackClickListener(SmsPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.sendFeedbackEmail();
        return true;
    }
}
