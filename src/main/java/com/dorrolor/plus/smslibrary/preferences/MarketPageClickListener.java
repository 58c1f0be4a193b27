/*
 * Opens the market page through the activity when the preference is clicked, and returns true to
 * mark the click as handled.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.preference.Preference;

class MarketPageClickListener implements Preference.OnPreferenceClickListener {

    final SmsPreferenceActivity activity;

    MarketPageClickListener(SmsPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openMarketPage();
        return true;
    }
}
