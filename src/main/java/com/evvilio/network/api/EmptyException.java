/*
 * Checked exception whose message is left null by the no-argument constructor.
 */
package com.evvilio.network.api;

public class EmptyException extends Exception{
  public EmptyException() {
  }

  public EmptyException(String message) {
    super(message);
  }
}
