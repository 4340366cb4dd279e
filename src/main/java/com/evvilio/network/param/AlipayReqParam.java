/*
 * Common Alipay request envelope holding the method, app and auth ids, encoding settings, business
 * content and signature. charset, sign_type and version start with defaults. getParamMap turns the
 * fields that are set into a string map for the request.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

//alipay.trade.pay:当面付-付款码支付
//alipay.trade.query:查询订单
public class AlipayReqParam {
    /**
     * Scene value for bar-code payment; the two METHOD constants name the query and pay calls.
     */
    public static final String BAR_CODE ="bar_code";
    public static final String METHOD_QUERY ="alipay.trade.query";
    public static final String METHOD_PAY ="alipay.trade.pay";

    public String method;
    @SerializedName("app_id")
    public String appId;
    public String charset="utf-8";
    @SerializedName("sign_type")
    public String signType="RSA2";
    public String timestamp;
    public String version="1.0";//1.0
    public String notifyUrl;

    @SerializedName("app_auth_token")
    public String appAuthToken;
    @SerializedName("biz_content")
    public String bizContent;
    public String sign;

    /**
     * Adds only non-null fields, so the three defaults always appear unless cleared to null. Keys
     * are snake_case except notifyUrl, which keeps its field name.
     */
    public HashMap<String,String> getParamMap(){
        HashMap<String, String> map = new HashMap<>();
        if (appId != null) {
            map.put("app_id",appId);
        }
        if (method != null) {
            map.put("method",method);
        }
        if (charset != null) {
            map.put("charset",charset);
        }
        if (signType != null) {
            map.put("sign_type",signType);
        }
        if (timestamp != null) {
            map.put("timestamp",timestamp);
        }
        if (version != null) {
            map.put("version",version);
        }
        if (notifyUrl != null) {
            map.put("notifyUrl",notifyUrl);
        }
        if (appAuthToken != null) {
            map.put("app_auth_token",appAuthToken);
        }
        if (bizContent != null) {
            map.put("biz_content",bizContent);
        }
        if (sign != null) {
            map.put("sign",sign);
        }

        return map;
    }
}
