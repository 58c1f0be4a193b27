package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

/**
 * Does nothing. The dialog's button closes the dialog itself.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final QuotesListFragment owner;
	
	DismissClickListener(QuotesListFragment activity) {
		owner = activity;
	}
	public void onClick(DialogInterface dialog,
			int which) {

	}
}
