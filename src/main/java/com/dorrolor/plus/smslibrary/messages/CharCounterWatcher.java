/*
 * Keeps a live character count for the tweet editor and disables the send button once the text
 * passes 140 characters.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class CharCounterWatcher implements TextWatcher {
	
	final MessageFragment fragment;
	final EditText editText;
	final Button sendButton;
	final TextView counter;
	
	CharCounterWatcher(MessageFragment fragment, EditText editText,
			Button sendButton, TextView counter){
		this.fragment = fragment;
		this.editText = editText;
		this.sendButton = sendButton;
		this.counter = counter;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The watcher detaches itself while the button state is set and reattaches afterwards;
		// e.g. at 140 characters send stays enabled, and at 141 it is disabled.
		editText.removeTextChangedListener(this);
		// Tweets are limited to 140 characters
		if(editText.getText().toString().length() > 140)
			sendButton.setEnabled(false);
		else
			sendButton.setEnabled(true);
		editText.addTextChangedListener(this);
		// The counter shows the full length, not the characters remaining.
		counter.setText("" + editText.getText().toString().length());
	}
}
