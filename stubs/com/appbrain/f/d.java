package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of c_2, which has no fields known here; fields read are skipped.
 */
public final class d implements com.appbrain.c.p {
	public c_2 a() {
		return b();
	}

	public c_2 b() {
		return c_2.a();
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
