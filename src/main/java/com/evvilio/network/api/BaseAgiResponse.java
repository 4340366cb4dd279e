/*
 * Gson envelope with code, msg and a typed data payload, plus two counts read from total_num and
 * total_like_num. Both counts stay 0 when their keys are absent.
 */
package com.evvilio.network.api;

import com.google.gson.annotations.SerializedName;

public class BaseAgiResponse<T> {
  public Integer code;
  public String msg;
  public T data;
  @SerializedName(value = "total_num")
  public int totalNum;
  @SerializedName(value = "total_like_num")
  public int totalLikeNum;

  public BaseAgiResponse() {
  }

  public BaseAgiResponse(Integer responseCode, String msg) {
    this.code = responseCode;
    this.msg = msg;
  }

  public int getTotalLikeNum() {
    return totalLikeNum;
  }

  public int getTotalNum() {
    return totalNum;
  }
}
