/*
 * Positive button of the backup dialog; it starts a new BackupRestoreTask for the activity and
 * passes 0 to execute.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.content.DialogInterface;

class BackupConfirmListener implements DialogInterface.OnClickListener {
	final SmsPreferenceActivity activity;
	
	BackupConfirmListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		new BackupRestoreTask(activity).execute(0);
	}
}
