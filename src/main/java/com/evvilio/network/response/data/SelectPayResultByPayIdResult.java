/*
 * Holds the result of looking up one payment by its pay id, with the payment's own status fields
 * and a set of wx-prefixed result and error fields. The fields are public and there are no
 * setters, so code fills them by assigning them directly. The object is then read through getters
 * and toString.
 */
package com.evvilio.network.response.data;

public class SelectPayResultByPayIdResult {

    public String wxReturnMsg;
    public Long mchId;
    public String resultCode;
    public String payWay;
    public String resultMessage;
    public String oidList;
    public String uid;
    /**
     * Boxed, so it may be null when the amount is absent. getToPayMoney hands that null back as
     * is, but getToPayMoneyX does not accept it.
     */
    public Long toPayMoney;
    public String wxErrorMsg;
    public String modifyTime;
    public String createTime;
    public String wxResultCode;
    public String payId;
    public String wxReturnCode;
    public String aid;
    public String wxErrorCode;

    public String getAid() {
        return aid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getMchId() {
        return mchId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getOidList() {
        return oidList;
    }

    public String getPayId() {
        return payId;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Long getToPayMoney() {
        return toPayMoney;
    }

    /**
     * Unboxes toPayMoney for the zero test, so a null amount throws NullPointerException. A zero
     * amount yields 0L, and any other amount is returned as stored, so 250 gives 250.
     */
    public Long getToPayMoneyX(){
        if(toPayMoney == 0){
            return 0l;
        }

        return toPayMoney;
    }

    public String getUid() {
        return uid;
    }

    public String getWxErrorCode() {
        return wxErrorCode;
    }

    public String getWxErrorMsg() {
        return wxErrorMsg;
    }

    public String getWxResultCode() {
        return wxResultCode;
    }

    public String getWxReturnCode() {
        return wxReturnCode;
    }

    public String getWxReturnMsg() {
        return wxReturnMsg;
    }

    @Override
    public String toString() {
        // Quotes the String fields in single quotes but leaves mchId and toPayMoney bare. A null
        // field prints as the word null without quotes.
        return "SelectPayResultByPayIdResult{" +
                "wxReturnMsg='" + wxReturnMsg + '\'' +
                ", mchId=" + mchId +
                ", resultCode='" + resultCode + '\'' +
                ", payWay='" + payWay + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", oidList='" + oidList + '\'' +
                ", uid='" + uid + '\'' +
                ", toPayMoney=" + toPayMoney +
                ", wxErrorMsg='" + wxErrorMsg + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", wxResultCode='" + wxResultCode + '\'' +
                ", payId='" + payId + '\'' +
                ", wxReturnCode='" + wxReturnCode + '\'' +
                ", aid='" + aid + '\'' +
                ", wxErrorCode='" + wxErrorCode + '\'' +
                '}';
    }
}
