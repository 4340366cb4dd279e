/*
 * Request body written by Simple XML under an xml root, which can also flatten its set fields into
 * a map keyed by the XML element names.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, reading skips elements that have no matching field.
 */
@Root(name = "xml", strict = false)
public class MerchantApplymentStateParam {

    @Element(name = "version")
    public String version = "1.0";

    @Element(name="mch_id")
    public String mch_id;

    @Element(name="nonce_str")
    public String nonce_str;

    @Element(name="business_code")
    public String business_code;

    @Element(name="sign_type")
    public String signType;

    @Element(name="sign")
    public String sign;

    /**
     * Puts each non-null field under its element name and leaves null fields out, so an otherwise
     * empty object yields only version.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> map = new HashMap<>();
        if(version != null){
            map.put("version", version);
        }
        if(mch_id != null){
            map.put("mch_id", mch_id);
        }
        if(nonce_str != null){
            map.put("nonce_str", nonce_str);
        }
        if(signType != null){
            map.put("sign_type", signType);
        }
        if(business_code != null){
            map.put("business_code", business_code);
        }
        if(sign != null){
            map.put("sign", sign);
        }
        return map;
    }
}
