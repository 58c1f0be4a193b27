package com.dorrolor.plus.smslibrary.alarm;

/**
 * A sync step failed in a way worth retrying later; AppService stores its position and checks
 * again the next day.
 */
@SuppressWarnings("serial")
class SyncRetryException extends Exception {
	final AppService service;

	SyncRetryException(AppService service, String message) {
		super(message);
		this.service = service;
	}

	SyncRetryException(AppService service, Throwable cause) {
		super(cause);
		this.service = service;
	}
}
