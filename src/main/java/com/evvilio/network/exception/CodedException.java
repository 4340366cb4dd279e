/*
 * Checked exception carrying an integer error code that defaults to 10000 when a constructor takes
 * no code. The code splits into a main type (ten-thousands and above) and a sub type (the
 * remainder), and getMessage always appends the code.
 */
package com.evvilio.network.exception;

/**
 * 带错误码的异常。错误码的万位以上为主类型，余下为子类型。
 */
public class CodedException extends Exception {
	private int mCode = 10000;
	public CodedException(Throwable cause) {
		super(cause);
	}

	public CodedException(String msg) {
		super(msg);
	}

	public CodedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public CodedException(int code, String msg) {
		super(msg);
		mCode = code;
	}

	public CodedException(int code, String msg, Throwable cause) {
		super (msg, cause);
		mCode = code;
	}

	public CodedException(int code, Throwable cause) {
		super (cause);
		mCode = code;
	}

	public int getErrCode() {
		return this.mCode;
	}

	public void setErrCode(int errCode) {
		mCode = errCode;
	}

	/**
	 * Truncates to a multiple of 10000: 20013 gives 20000, and 9000 gives 0.
	 */
	public int getMainErrCode() {
		return (mCode / 10000) * 10000;
	}

	/**
	 * Remainder below 10000: 20013 gives 13.
	 */
	public int getSubErrCode() {
		return mCode % 10000;
	}

	@Override
	public String getMessage() {
		return super.getMessage() + ", code=" + this.mCode;
	}
}
