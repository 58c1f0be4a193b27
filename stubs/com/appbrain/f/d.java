package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): builder of c_2, which has no fields known here.
 */
public final class d extends EmptyBuilder<c_2> {
	@Override
	public c_2 b() {
		return c_2.a();
	}
}
