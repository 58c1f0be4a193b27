package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): the message v builds; fields c (a q), d (a flag), e_3 (a number), b their has-bits.
 */
public final class u implements w, com.appbrain.c.o {
	private static final u DEFAULT = new u('\0');

	int b;
	q c = q.a();
	boolean d;
	int e_3;

	u(char unused) {
	}

	public static u a() {
		return DEFAULT;
	}

	public boolean b() {
		return (b & 1) == 1;
	}

	@Override
	public q c() {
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

	@Override
	public int g() {
		return e_3;
	}

	/** Always initialized: no required fields. */
	public boolean h() {
		return true;
	}
}
