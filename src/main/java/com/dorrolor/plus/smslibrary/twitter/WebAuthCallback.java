/*
 * The contract the authorization dialog uses to report either the callback URL or a page error
 * text to its caller.
 */
package com.dorrolor.plus.smslibrary.twitter;

public interface WebAuthCallback {
	void onCallbackUrl(String callbackUrl);
	void onError(String error);
}
