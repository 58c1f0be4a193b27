package com.google.ads;

/**
 * Stand-in for the banner ad SDK's AdRequest: no ad server here, so the test devices asked for
 * change nothing.
 */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
