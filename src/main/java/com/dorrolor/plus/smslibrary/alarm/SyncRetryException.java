package com.dorrolor.plus.smslibrary.alarm;

/**
 * A sync step failed in a way worth retrying later; AppService stores its position and checks
 * again the next day.
 */
@SuppressWarnings("serial")
class SyncRetryException extends Exception {
	SyncRetryException(AppService service, String message) {
		super(message);
	}

	SyncRetryException(AppService service, Throwable cause) {
		super(cause);
	}
}
