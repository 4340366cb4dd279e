/*
 * Checked exception carrying only the message given at construction.
 */
package com.evvilio.network.api;

public class NoPermissionException extends Exception {
  public NoPermissionException(String errorMsg) {
    super(errorMsg);
  }
}
