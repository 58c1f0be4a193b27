package com.appbrain.c;

import java.io.IOException;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): invalid message data.
 */
public class l extends IOException {
	public l(String message) {
		super(message);
	}
}
