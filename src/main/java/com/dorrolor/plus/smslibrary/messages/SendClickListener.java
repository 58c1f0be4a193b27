/*
 * On click, passes the editor's current text to the fragment's asynchronous Twitter post, with no
 * length check at this point.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.view.View;
import android.widget.EditText;

class SendClickListener implements View.OnClickListener {
	
	final MessageFragment fragment;
	final EditText editText;
	
	SendClickListener(MessageFragment fragment, EditText editText){
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		fragment.postToTwitterAsync(editText.getText().toString());
	}
}
