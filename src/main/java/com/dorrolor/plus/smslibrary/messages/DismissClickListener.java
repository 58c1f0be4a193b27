package com.dorrolor.plus.smslibrary.messages;

import android.view.View;

/**
 * Closes the input dialog without checking whether it is showing.
 */
class DismissClickListener implements View.OnClickListener {

	final MessageFragment fragment;
	
	DismissClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.inputDialog.dismiss();
	}
}
