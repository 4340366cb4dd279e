package com.evvilio.network.api;

/**
 * Response codes of the backends.
 */
public class ApiCode {
  public static class PlatformCode {
    public static final Integer SUCCESS = 0;
  }
}
