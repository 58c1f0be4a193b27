/*
 * Clears the activity's exitPending flag; onBackPressed posts it two seconds after the first back
 * press.
 */
package com.dorrolor.plus.smslibrary.activity;

class ResetExitFlagRunnable implements Runnable {
	final SmsCollectionPlusMainActivity activity;
	ResetExitFlagRunnable(SmsCollectionPlusMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.exitPending = false;
	}
}
