/*
 * Checked exception whose message is left null by the no-argument constructor.
 */
package com.evvilio.network.api;

public class IllegalException extends Exception {
  public IllegalException() {
  }

  public IllegalException(String message) {
    super(message);
  }
}
