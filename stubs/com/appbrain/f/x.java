package com.appbrain.f;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): the message y builds; fields c (an i), d (a flag), e_3 (c_2 items), f (a flag), b their has-bits.
 */
public final class x implements com.appbrain.c.o {
	private static final x DEFAULT = new x('\0');

	int b;
	i c = i.a();
	boolean d;
	List e_3 = Collections.emptyList();
	boolean f;

	x(char unused) {
	}

	public static x a() {
		return DEFAULT;
	}

	public boolean b() {
		return (b & 1) == 1;
	}

	public i c() {
		return c;
	}

	public boolean d() {
		return (b & 2) == 2;
	}

	public boolean e() {
		return d;
	}

	public boolean f() {
		return (b & 4) == 4;
	}

	public boolean g() {
		return f;
	}

	/** Always initialized: no required fields. */
	public boolean h() {
		return true;
	}
}
