/*
 * CodedException fixed at code 20000, so its main code is 20000 and its sub code is 0.
 */
package com.evvilio.network.exception;

public class NetworkException extends CodedException {
	public NetworkException(String msg, Throwable cause) {
		super(20000, msg, cause);
	}

	public NetworkException(String msg) {
		super (20000, msg);
	}
}
