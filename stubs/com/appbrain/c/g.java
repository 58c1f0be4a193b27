package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): the extension registry (no extensions here).
 */
public final class g {
}
