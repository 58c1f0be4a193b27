/*
 * A checked throwable that carries the service instance that raised it.
 */
package com.dorrolor.plus.smslibrary.service;

@SuppressWarnings("serial")
class TongueTwisterException extends Throwable {
	final TongueTwisterService service;

	TongueTwisterException (TongueTwisterService service){
		this.service = service;
	}
}
