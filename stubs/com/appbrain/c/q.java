package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): a message built with required fields missing; a() gives it as an l.
 */
public class q extends RuntimeException {
	public q() {
		super("Message was missing required fields.");
	}

	public l a() {
		return new l(getMessage());
	}
}
