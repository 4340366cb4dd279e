/*
 * Carries the outcome of a card-swipe payment: pay way, result code, result message and the amount
 * actually paid.
 */
package com.evvilio.network.response.data;

/**
 * 刷卡支付返回
 */
public class PayWithAuthCodeResult {

    public String payWay;

    public String resultCode;

    public String resultMessage;

    /*实际支付的金额*/
    public Long toPayMoney;

    public String getPayWay() {
        return payWay;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Returns the boxed value, so callers must handle null while the field is unset.
     */
    public Long getToPayMoney() {
        return toPayMoney;
    }
}
