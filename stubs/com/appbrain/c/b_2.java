package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): base of the message builders; a(d, g) merges from the input, f() copies.
 */
public abstract class b_2 implements p {
	public abstract b_2 a(d from, g registry);

	public abstract b_2 f();
}
