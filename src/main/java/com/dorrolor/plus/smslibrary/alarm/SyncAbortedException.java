package com.dorrolor.plus.smslibrary.alarm;

/**
 * The server has no monthly archive for the requested month; AppService falls back to the weekly
 * feed.
 */
@SuppressWarnings("serial")
class SyncAbortedException extends Exception {
	SyncAbortedException(AppService service, String message) {
		super(message);
	}
}
