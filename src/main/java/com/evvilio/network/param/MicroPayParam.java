/*
 * An XML payment request body with the same fields as a flat string map. The annotations let the
 * Simple XML framework write or read the fields as child elements of a root named xml. getParamMap
 * copies each non-null field into a HashMap under the same element name. Numeric fields are turned
 * into their decimal text, so the map holds only strings.
 */
package com.evvilio.network.param;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements in incoming XML that have no matching field are ignored when
 * reading, not treated as errors.
 */
@Root(name = "xml", strict = false)
public class MicroPayParam {

    public MicroPayParam() {
    }

    @Element(name = "appid")
    public String appid;

    @Element(name = "mch_id")
    public String mchId;

    @Element(name = "nonce_str")
    public String nonceStr;

    @Element(name = "sign")
    public String sign;

    @Element(name = "sign_type")
    public String signType;

    /**
     * Elements marked required = false may be missing from incoming XML; the field then stays
     * null.
     */
    @Element(name = "body", required = false)
    public String body;

    @Element(name = "attach", required = false)
    public String attach;

    /**
     * The order number is stored as a Long, and getParamMap turns it into plain decimal text.
     */
    @Element(name = "out_trade_no")
    public Long outTradeNo;

    @Element(name = "total_fee")
    public Integer totalFee;

    @Element(name = "spbill_create_ip")
    public String spbillCreateIp;

    @Element(name = "time_start", required = false)
    public String timeStart;
    @Element(name = "time_expire", required = false)
    public String timeExpire;


    @Element(name = "auth_code")
    public String authCode;

    @Element(name = "device_info", required = false)
    public String deviceInfo;


    @Element(name = "sub_appid")
    public String subAppid;
    @Element(name = "sub_mch_id")
    public String subMchId;

    /**
     * Builds the map one field at a time and skips every null field, so an unset value is left out
     * rather than sent as an empty string. For example, outTradeNo 12345 and totalFee 100 become
     * "12345" and "100". Keys match the element names. A HashMap keeps no order, so any caller
     * that needs sorted keys must sort them itself.
     */
    public HashMap<String, String> getParamMap(){
        HashMap<String, String> map = new HashMap<>();
        if (appid != null){
            map.put("appid", appid);
        }
        if (subAppid != null){
            map.put("sub_appid", subAppid);
        }
        if (mchId != null){
            map.put("mch_id", mchId);
        }
        if (subMchId != null){
            map.put("sub_mch_id", subMchId);
        }
        if (outTradeNo != null){
            map.put("out_trade_no", String.valueOf(outTradeNo));
        }
        if (totalFee != null){
            map.put("total_fee", String.valueOf(totalFee));
        }
        if (authCode != null){
            map.put("auth_code", authCode);
        }
        if (spbillCreateIp != null){
            map.put("spbill_create_ip", spbillCreateIp);
        }

        if (timeStart != null){
            map.put("time_start", timeStart);
        }
        if (timeExpire != null){
            map.put("time_expire", timeExpire);
        }
        if (nonceStr != null){
            map.put("nonce_str", nonceStr);
        }
        if (attach != null){
            map.put("attach", attach);
        }
        if (body != null){
            map.put("body", body);
        }
        if (deviceInfo != null){
            map.put("device_info", deviceInfo);
        }
        if (signType != null){
            map.put("sign_type", signType);
        }
        // The sign entry is added whenever the field is set, so a map built after signing also
        // contains the signature.
        if (sign != null){
            map.put("sign", sign);
        }
        return map;
    }

}
