/*
 * Paged envelope with a rows payload and a total count, exposed through getters as well as public
 * fields; total stays 0 when the JSON lacks it.
 */
package com.evvilio.network.api;

public class BaseRowResponse<T> {
  public Integer code;
  public String msg;
  public T rows;
  public int total;

  public BaseRowResponse() {
  }

  public BaseRowResponse(Integer responseCode, String msg) {
    this.code = responseCode;
    this.msg = msg;
  }

  public Integer getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public T getRows() {
    return rows;
  }

  public int getTotal() {
    return total;
  }
}
