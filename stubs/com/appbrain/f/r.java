package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of q, which has no fields known here; fields read are skipped.
 */
public final class r implements com.appbrain.c.p {
	public r a(q other) {
		return this;
	}

	public q a() {
		return b();
	}

	public q b() {
		return q.a();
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
