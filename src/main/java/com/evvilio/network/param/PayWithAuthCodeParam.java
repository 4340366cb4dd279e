/*
 * Holds the request for a payment made with an auth code: the amount, the channel, the order list
 * and the caller's identifiers. PayWay maps each channel to the string stored in payWay.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

/**
 * 扫码付款
 */

public class PayWithAuthCodeParam {

    public enum PayWay {
        Wepay("wepay"),
        Alipay("alipay");

        private String describe;
        private String value;

        PayWay(String value)
        {
            this.value = value;
        }

        /**
         * Searches the constants linearly by their wire string. A value that matches no constant,
         * or a null value, returns null, so callers must check the result.
         */
        public static PayWay getEnum(String value) {
            for (PayWay enu : values()) {
                if (enu.getValue().equals(value)) {
                    return enu;
                }
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return this.value;
        }
    }

    public String aid;
    public String payId;
    public String uid;//用户id

    public String payWay; //wepay,alipay
    public String authCode;
    public Integer toPayMoney;

    public String mchId;
    public String token;
    @SerializedName(value = "oid_list")
    public String oidList;

}
