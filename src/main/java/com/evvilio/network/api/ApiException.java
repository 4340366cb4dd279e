/*
 * Checked exception that keeps only a message and no code.
 */
package com.evvilio.network.api;

public class ApiException extends Exception {
  public ApiException(String errorMsg) {
    super(errorMsg);
  }
}
