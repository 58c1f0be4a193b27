package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): base of the generated builders; e() copies.
 */
public abstract class i extends b_2 {
	public abstract i e();
}
