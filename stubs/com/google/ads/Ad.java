package com.google.ads;

/**
 * Stand-in for the banner ad SDK's Ad: no ad server here (see AdView).
 */
public interface Ad {
}
