/*
 * Alipay payment body; SerializedName maps each camel-case field to its snake_case key, such as
 * outTradeNo to out_trade_no.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

public class AlipayPayParam {

    @SerializedName("out_trade_no")
    public String outTradeNo;
    @SerializedName("total_amount")
    public Double totalAmount;
    @SerializedName("auth_code")
    public String authCode;
    public String scene; //bar_code
    public String subject;
    @SerializedName("product_code")
    public String productCode;

}
