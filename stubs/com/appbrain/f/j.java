package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of i, which has no fields known here; fields read are skipped.
 */
public final class j implements com.appbrain.c.p {
	public j a(i other) {
		return this;
	}

	public i a() {
		return b();
	}

	public i b() {
		return i.a();
	}

	@Override
	public com.appbrain.c.o a_() {
		return a();
	}

	@Override
	public com.appbrain.c.p b(com.appbrain.c.d from, com.appbrain.c.g registry) {
		for (int tag = from.a(); tag != 0 && from.b(tag); tag = from.a()) {
		}
		return this;
	}
}
