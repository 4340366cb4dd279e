/*
 * Main JSON envelope. ApiComposeSingle compares code with SUCCESS and uses message as error text,
 * and handleBasePlatformCode unwraps the typed data payload; both counts default to 0.
 */
package com.evvilio.network.api;

import com.google.gson.annotations.SerializedName;

public class BasePlatformResponse<T> {
  public Integer code;
  public String message;
  public T data;
  @SerializedName(value = "total_num")
  public int totalNum;
  @SerializedName(value = "total_like_num")
  public int totalLikeNum;

  public BasePlatformResponse() {
  }

  public BasePlatformResponse(Integer responseCode, String message) {
    this.code = responseCode;
    this.message = message;
  }

  public int getTotalLikeNum() {
    return totalLikeNum;
  }

  public int getTotalNum() {
    return totalNum;
  }
}
