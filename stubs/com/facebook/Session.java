package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Session: no sign-in service here. No session is active unless a
 * test's own call sets one (new Session(permissions), setActiveSession); a request for more
 * permissions is recorded, never granted.
 */
public class Session {
	private static Session activeSession;

	private final SessionState state;
	private final List<String> permissions;
	private NewPermissionsRequest lastPermissionsRequest;

	/** Test hook (never called by the app): an opened session holding permissions. */
	public Session(List<String> permissions) {
		this.state = SessionState.OPENED;
		this.permissions = new ArrayList<String>(permissions);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Test hook (never called by the app); null leaves no session. */
	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		lastPermissionsRequest = request;
	}

	/** Test hook: the last request for more permissions, or null. */
	public NewPermissionsRequest getLastPermissionsRequest() {
		return lastPermissionsRequest;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public List<String> getPermissions() {
			return permissions;
		}
	}
}
