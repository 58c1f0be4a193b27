package com.appbrain.f;

/**
 * Stand-in for the ad SDK's shrunk messages (as v.java and y.java here use them): what message u and its builder v both read.
 */
public interface w {
	q c();

	int g();
}
