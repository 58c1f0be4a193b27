package com.dorrolor.plus.smslibrary.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * HomeActivityImpl is an implementation of the ResultReceiver class that
 * forwards results from a service to its ResultListener.
 */
public class HomeActivityImpl extends ResultReceiver {
	/**
	 * Results are dropped while this is null.
	 */
	private ResultListener listener;

	/**
	 * Sets who gets the results from now on; null drops them again.
	 */
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives results from a service and passes them to the listener, if any.
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
	}

	/**
	 * Constructs a HomeActivityImpl object to be used locally and passed to a
	 * service.
	 */
	protected HomeActivityImpl() {
		// With a null Handler, onReceiveResult runs directly on whichever thread delivers the
		// result.
		super((Handler) null);
	}
}
