/*
 * CodedException subtype requiring a caller-supplied code alongside a message, a cause, or both,
 * and adding no other behaviour.
 */
package com.evvilio.network.exception;

public class ServerInternalException extends CodedException {
	public ServerInternalException(int code, String msg) {
		super(code, msg);
	}

	public ServerInternalException(int code, Throwable cause) {
		super (code, cause);
	}

	public ServerInternalException(int code, String msg, Throwable cause) {
		super (code, msg, cause);
	}
}
