/*
 * A smaller XML request that finds an order by its out_trade_no number. It carries only appid,
 * mch_id, sub_mch_id, nonce_str, sign and sign_type besides that number. The annotations let the
 * Simple XML framework map the fields to child elements of an xml root. getParamMap copies the
 * non-null fields into a string map keyed by the same element names.
 */
package com.evvilio.network.param;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Setting strict to false makes the reader ignore elements in the XML that have no matching field.
 */
@Root(name = "xml", strict = false)
public class OrderQueryParam {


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

    @Element(name = "out_trade_no")
    public Long outTradeNo;



    @Element(name = "sub_mch_id")
    public String subMchId;

    /**
     * Adds only the fields that are set, so a null field never appears in the map, even as an
     * empty value. outTradeNo is written as decimal text, for example 987 as "987". The HashMap
     * keeps no key order.
     */
    public HashMap<String, String> getParamMap(){
        HashMap<String, String> map = new HashMap<>();
        if (appid != null){
            map.put("appid", appid);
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

        if (nonceStr != null){
            map.put("nonce_str", nonceStr);
        }

        if (signType != null){
            map.put("sign_type", signType);
        }
        if (sign != null){
            map.put("sign", sign);
        }
        return map;
    }

}
