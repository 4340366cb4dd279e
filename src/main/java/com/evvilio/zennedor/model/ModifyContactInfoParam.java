/*
 * Simple XML request under an xml root for a sub-merchant's mobile phone, email and merchant name,
 * with version, nonce, cert_sn and sign. getParamMap offers the same data as a map keyed by
 * element names.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class ModifyContactInfoParam {

    @Element(name = "version")
    public String version = "1.0";

    @Element(name="mch_id")
    public String mch_id;

    @Element(name="nonce_str")
    public String nonce_str;

    @Element(name="sub_mch_id")
    public String subMchId;

    /**
     * mobile_phone, email and merchant_name are declared optional, so any of them may be absent
     * when reading.
     */
    @Element(name="mobile_phone", required=false)
    public String mobile_phone;

    @Element(name="email", required=false)
    public String email;

    @Element(name="merchant_name", required=false)
    public String merchant_name;

    @Element(name="cert_sn")
    public String certSn;

    @Element(name="sign_type")
    public String signType;

    @Element(name="sign")
    public String sign;

    /**
     * Adds only non-null fields. For example, with just email set among the three optional fields,
     * the map holds an email key but no mobile_phone or merchant_name key.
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
        if(subMchId != null){
            map.put("sub_mch_id", subMchId);
        }
        if(mobile_phone != null){
            map.put("mobile_phone", mobile_phone);
        }
        if(email != null){
            map.put("email", email);
        }
        if(merchant_name != null){
            map.put("merchant_name", merchant_name);
        }
        if(certSn != null){
            map.put("cert_sn", certSn);
        }
        if(signType != null){
            map.put("sign_type", signType);
        }
        if(sign != null){
            map.put("sign", sign);
        }
        return map;
    }
}
