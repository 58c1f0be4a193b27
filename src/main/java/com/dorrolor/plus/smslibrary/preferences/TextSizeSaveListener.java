/*
 * OK button of the text size dialog; it stores seek bar progress plus 20 as textSize, so progress
 * 6 saves 26, then closes activity.textSizeDialog if it exists and is showing.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.view.View;
import android.widget.SeekBar;

class TextSizeSaveListener implements View.OnClickListener {
	final SmsPreferenceActivity activity;
	final SeekBar seekBar;
	TextSizeSaveListener(SmsPreferenceActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}
	
	@Override
	public void onClick(View v) {
		activity.prefs.edit().putInt("textSize", seekBar.getProgress() + 20)
		.commit();
		if(activity.textSizeDialog != null)	
		if(activity.textSizeDialog.isShowing())
			activity.textSizeDialog.dismiss();
	}
}
