/*
 * Unchecked Error subclass, so it needs no throws clause and is not caught by catch (Exception).
 * In this package the simple name InternalError means this class, not java.lang.InternalError.
 */
package com.evvilio.network.api;

public class InternalError extends java.lang.Error {
  public InternalError(String message) {
    super(message);
  }

  public InternalError(String message, Throwable cause) {
    super(message, cause);
  }

  public InternalError(Throwable cause) {
    super(cause);
  }

  public InternalError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
