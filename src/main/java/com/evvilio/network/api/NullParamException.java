/*
 * Checked exception whose message is left null by the no-argument constructor.
 */
package com.evvilio.network.api;

public class NullParamException extends Exception{
  public NullParamException() {
  }

  public NullParamException(String message) {
    super(message);
  }
}
