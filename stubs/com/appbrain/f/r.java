package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of q, which has no fields known here.
 */
public final class r extends EmptyBuilder<q> {
	public r a(q other) {
		return this;
	}

	@Override
	public q b() {
		return q.a();
	}
}
