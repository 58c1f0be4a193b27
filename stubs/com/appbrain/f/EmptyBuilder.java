package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): a builder of a
 * message with no fields known here; a() and b() give the message, fields read are skipped.
 */
abstract class EmptyBuilder<M extends com.appbrain.c.o> implements com.appbrain.c.p {
	public abstract M b();

	public M a() {
		return b();
	}

	@Override
	public com.appbrain.c.o a_() {
		return a();
	}

	@Override
	public com.appbrain.c.p b(com.appbrain.c.d from, com.appbrain.c.g registry) {
		from.e();
		return this;
	}
}
