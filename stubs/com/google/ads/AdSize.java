package com.google.ads;

/**
 * Stand-in for the banner ad SDK's AdSize: only the smart banner (full width) the app asks for.
 */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
