package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

/**
 * 代金币充值
 * {
 * "order_id":"CZ2019090400009",
 * "total":1000,
 * "credit_ltd":40000,
 * "credit_used":98.0
 * }
 */
public class RechargeResponse extends OriginPlatformResponse {
/*  order_id    string  是   充值订单号（代金币充值记录id）
    total   double  是   充值的金额
    credit_ltd  double  是   当前商户账户信贷额度
    credit_used double  是   已经使用的信贷额度*/

    @SerializedName("order_id")
    public String orderId;
    /**
     * These are primitive doubles, so a missing key leaves 0.0. A real zero cannot be told apart
     * from an absent value.
     */
    public double total;
    @SerializedName("credit_ltd")
    public double creditLtd;
    @SerializedName("credit_used")
    public double creditUsed;
}
