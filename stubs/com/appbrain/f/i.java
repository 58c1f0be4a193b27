package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): a nested message with no fields known here.
 */
public final class i implements com.appbrain.c.o {
	private static final i DEFAULT = new i();

	public static i a() {
		return DEFAULT;
	}

	public static j ax() {
		return new j();
	}

	public static j a(i prototype) {
		return new j().a(prototype);
	}
}
