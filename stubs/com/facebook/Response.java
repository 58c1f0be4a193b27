package com.facebook;

/**
 * Stand-in for the Facebook SDK's Response: no Graph API here, so a request's answer carries
 * nothing (see Request).
 */
public class Response {
	Response() {
	}
}
