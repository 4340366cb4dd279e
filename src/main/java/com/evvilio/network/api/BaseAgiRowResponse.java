/*
 * Envelope variant whose payload sits under rows, with a total count that stays 0 when absent.
 */
package com.evvilio.network.api;

public class BaseAgiRowResponse<T> {
  public Integer code;
  public String msg;
  public T rows;
  public int total;

  public BaseAgiRowResponse() {
  }

  public BaseAgiRowResponse(Integer responseCode, String msg) {
    this.code = responseCode;
    this.msg = msg;
  }

  public int getTotal() {
    return total;
  }
}
