/*
 * A dialog button listener that does nothing on click; the button still closes the dialog as
 * usual.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final MessageFragment fragment;

	NoOpDialogClickListener(MessageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}	
}
