/*
 * Closes the activity's about dialog when its button is clicked; createAboutDialog must have set
 * aboutDialog first.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.view.View;

class AboutDismissListener implements View.OnClickListener {
	final SmsPreferenceActivity activity;
	
	AboutDismissListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.aboutDialog.dismiss();
	}
}
