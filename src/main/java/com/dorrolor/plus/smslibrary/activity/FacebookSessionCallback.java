/*
 * Forwards every session status change from the Facebook SDK unchanged to
 * FacebookLogin.onSessionStateChange, so the login object handles session, state and error
 * together.
 */
package com.dorrolor.plus.smslibrary.activity;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

class FacebookSessionCallback implements StatusCallback {

	
	
	final FacebookLogin facebookLogin;

	
		FacebookSessionCallback(final FacebookLogin facebookLogin) {
			this.facebookLogin = facebookLogin;
		}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		facebookLogin.onSessionStateChange(session, state, exception);
	}

}
