package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): a nested message with no fields known here.
 */
public final class q implements com.appbrain.c.o {
	private static final q DEFAULT = new q();

	public static q a() {
		return DEFAULT;
	}

	public static r u() {
		return new r();
	}

	public static r a(q prototype) {
		return new r().a(prototype);
	}
}
