package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: no Graph API here (see Request).
 */
public enum HttpMethod {
	GET, POST, DELETE
}
