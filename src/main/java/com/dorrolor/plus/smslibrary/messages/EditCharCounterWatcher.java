package com.dorrolor.plus.smslibrary.messages;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the character counter of the edit dialog in step with the text. Unlike
 * CharCounterWatcher it has no button to disable: an edited message may be any length.
 */
class EditCharCounterWatcher implements TextWatcher {

	final MessageFragment fragment;
	final TextView counter;
	final EditText editText;

	EditCharCounterWatcher(MessageFragment fragment, TextView counter, EditText editText){
		this.fragment = fragment;
		this.counter = counter;
		this.editText = editText;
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
		counter.setText("" + editText.getText().toString().length());
	}
}
