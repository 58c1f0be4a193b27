package com.facebook;

/**
 * Stand-in for the Facebook SDK's RequestAsyncTask: no Graph API here. execute runs its requests at
 * once, keeping them instead of sending them (see Request).
 */
public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		for (Request request : requests) {
			request.run();
		}
		return this;
	}
}
