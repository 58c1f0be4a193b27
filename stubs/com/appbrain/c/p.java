package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): a message builder; a_() builds, b(d, g) merges the fields read from the input.
 */
public interface p {
	o a_();

	p b(d from, g registry);
}
