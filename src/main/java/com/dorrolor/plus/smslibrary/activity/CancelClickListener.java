package com.dorrolor.plus.smslibrary.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final CategoryListFragment fragment;
	
	
	CancelClickListener(CategoryListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The dialog closes on its own after the button press. fragment is kept but never read.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do, close dialog
	}
}
