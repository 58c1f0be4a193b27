package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState: no sign-in service here (see Session).
 */
public enum SessionState {
	OPENED, CLOSED
}
