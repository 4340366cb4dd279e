/*
 * Maps request fields onto an XML document whose root element is xml, using Simple XML
 * annotations, and also offers them as a key-value map. strict = false lets reading ignore
 * elements that have no matching field.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class QueryAutoWithdrawBydateParam {
    @Element(name = "mch_id")
    public String mch_id;

    @Element(name = "sub_mch_id")
    public String subMchId;

    @Element(name = "nonce_str")
    public String nonce_str;

    @Element(name = "sign_type")
    public String signType;

    @Element(name = "date")
    public String date;

    @Element(name = "sign")
    public String sign;

    /**
     * Keys are the XML element names, not the Java field names. Null fields are left out entirely,
     * so the map holds only the values that are set.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> map = new HashMap<>();
        if (mch_id != null) {
            map.put("mch_id", mch_id);
        }
        if (subMchId != null) {
            map.put("sub_mch_id", subMchId);
        }
        if (nonce_str != null) {
            map.put("nonce_str", nonce_str);
        }
        if (signType != null) {
            map.put("sign_type", signType);
        }
        if (date != null) {
            map.put("date", date);
        }
        if (sign != null) {
            map.put("sign", sign);
        }
        return map;
    }
}
