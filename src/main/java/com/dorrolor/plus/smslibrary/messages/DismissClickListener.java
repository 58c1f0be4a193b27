package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;
import android.view.View;

/**
 * Closes the input dialog without checking whether it is showing. As a dialog button listener
 * it does nothing; the dialog's button closes the dialog itself.
 */
class DismissClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	final MessageFragment fragment;
	final QuotesListFragment owner;
	
	DismissClickListener(MessageFragment fragment){
		this.fragment = fragment;
		this.owner = null;
	}
	
	DismissClickListener(QuotesListFragment owner) {
		this.fragment = null;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dialog.dismiss();
	}

	public void onClick(DialogInterface dialog,
			int which) {

	}
}
