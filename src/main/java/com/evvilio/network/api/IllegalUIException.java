/*
 * Checked exception that can carry any object next to its message in the public dataObject field,
 * for whoever catches it.
 */
package com.evvilio.network.api;

public class IllegalUIException extends Exception {
  public Object dataObject;

  public IllegalUIException() {
  }

  public IllegalUIException(String message) {
    super(message);
  }

  public IllegalUIException(String message, Object dataObject) {
    super(message);
    this.dataObject = dataObject;
  }
}
