package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of i, which has no fields known here.
 */
public final class j extends EmptyBuilder<i> {
	public j a(i other) {
		return this;
	}

	@Override
	public i b() {
		return i.a();
	}
}
