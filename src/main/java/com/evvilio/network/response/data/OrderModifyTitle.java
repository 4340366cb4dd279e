/*
 * Plain holder of five public string fields set directly, with no behaviour.
 */
package com.evvilio.network.response.data;

public class OrderModifyTitle {

    public String refundTime;
    public String operator;
    public String operateAmountType;
    public String refundType;
    public String formatMoney;

}
