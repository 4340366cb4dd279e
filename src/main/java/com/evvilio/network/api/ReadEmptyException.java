/*
 * Checked exception whose message is left null by the no-argument constructor.
 */
package com.evvilio.network.api;

public class ReadEmptyException extends Exception{
  public ReadEmptyException() {
  }

  public ReadEmptyException(String message) {
    super(message);
  }
}
