/*
 * Alipay order query body whose fields go out under the keys trade_no, out_trade_no and org_pid.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

public class AlipayQueryParam {
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("out_trade_no")
    public String outTradeNo;
    @SerializedName("org_pid")
    public String orgPid;
}
