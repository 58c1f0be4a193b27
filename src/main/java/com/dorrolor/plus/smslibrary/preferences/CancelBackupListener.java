/*
 * Negative button of the backup dialog; the handler does nothing itself, and AlertDialog closes
 * the dialog on its own.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.content.DialogInterface;

class CancelBackupListener implements DialogInterface.OnClickListener {
	final SmsPreferenceActivity activity;
	
	CancelBackupListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		
	}
}
