/*
 * Groups payment status and error code strings as constants, so callers compare against one
 * spelling. The class holds no state or methods.
 */
package com.evvilio.network.api;

public class WepayCode {
    /**
     * SUCCESS—支付成功, REFUND—转入退款, NOTPAY—未支付, CLOSED—已关闭
     * REVOKED—已撤销（刷卡支付）, USERPAYING--用户支付中, PAYERROR--支付失败(其他原因，如银行返回失败)
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String REFUND = "REFUND";
    public static final String NOTPAY = "NOTPAY";
    public static final String CLOSED = "CLOSED";
    public static final String REVOKED = "REVOKED";
    public static final String USERPAYING = "USERPAYING";
    public static final String PAYERROR = "PAYERROR";
    /**
     * The comment above lists only the first seven constants, and these four carry no description
     * here.
     */
    public static final String FAIL = "FAIL";
    public static final String WAITING = "WAITING";
    public static final String SYSTEMERROR = "SYSTEMERROR";
    public static final String BANKERROR = "BANKERROR";
}
