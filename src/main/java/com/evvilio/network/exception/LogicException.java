/*
 * CodedException subtype whose two constructors both require an explicit error code.
 */
package com.evvilio.network.exception;

public class LogicException extends CodedException {
	public LogicException(int code, String msg, Throwable cause) {
		super(code, msg, cause);
	}

	public LogicException(int code, String msg) {
		super (code, msg);
	}
}
