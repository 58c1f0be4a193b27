/*
 * Previews the text size while the seek bar moves: progress plus 20 becomes both the label's
 * number and its text size, so progress 0 shows 20. Nothing is saved here, and the start and stop
 * of a touch are ignored.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.widget.SeekBar;
import android.widget.TextView;

class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SmsPreferenceActivity activity;
	final TextView textView;

	TextSizeSeekListener(SmsPreferenceActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int textSize = progress + 20;
		textView.setText("Text Size is: " + textSize);
		textView.setTextSize(textSize);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
