package com.dorrolor.plus.smslibrary.alarm;

import android.app.IntentService;
import android.content.Context;
import android.os.PowerManager;

import com.dorrolor.plus.smslibrary.common.AppConstants;

/**
 * IntentService that keeps the device awake while a sync runs. A subclass calls prepare at the
 * start of onHandleIntent and stops itself at its end; the partial wake lock is released when the
 * service is destroyed after that stop.
 */
public abstract class SmsIntentService extends IntentService {

	private PowerManager.WakeLock wakeLock;

	public SmsIntentService(String name) {
		super(name);
	}

	protected void prepare(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppConstants.LOG_TAG);
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
}
