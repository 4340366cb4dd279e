/*
 * Gson envelope with a top-level code and msg, plus sub_code and sub_msg for finer detail.
 */
package com.evvilio.network.api;

import com.google.gson.annotations.SerializedName;

public class BaseAlipayResponse {
  public Integer code;
  public String msg;
  @SerializedName(value = "sub_code")
  public String subCode;
  @SerializedName(value = "sub_msg")
  public String subMsg;
}
