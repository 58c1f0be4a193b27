package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's GraphUser: a friend as the friend picker hands it on; no Graph
 * API here.
 */
public interface GraphUser {
	String getId();

	String getName();
}
