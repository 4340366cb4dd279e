package com.evvilio.network.api;

/**
 * A server answer whose code is not success: carries the server's code and message.
 */
public class CodeException extends Exception {
  private final int errCode;

  public CodeException(Integer code, String message) {
    super(message);
    this.errCode = code == null ? -1 : code;
  }

  public int getErrCode() {
    return errCode;
  }
}
