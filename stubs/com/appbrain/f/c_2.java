package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): a nested message with no fields known here.
 */
public final class c_2 implements com.appbrain.c.o {
	private static final c_2 DEFAULT = new c_2();

	public static c_2 a() {
		return DEFAULT;
	}

	public static d g() {
		return new d();
	}
}
