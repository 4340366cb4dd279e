/*
 * Declares four string fields as Simple XML elements and copies the non-null ones into a map.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;

public class QuerysubdevconfigParam {

    @Element(name = "appid")
    public String appid;

    @Element(name = "mch_id")
    public String mch_id;

    @Element(name = "sub_mch_id")
    public String sub_mch_id;

    @Element(name = "sign")
    public String sign;

    /**
     * Each key matches its field's XML element name. A null field adds no key, so the map is empty
     * when nothing is set.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> map = new HashMap<>();
        if (appid != null) {
            map.put("appid", appid);
        }
        if (mch_id != null) {
            map.put("mch_id", mch_id);
        }
        if (sub_mch_id != null) {
            map.put("sub_mch_id", sub_mch_id);
        }
        if (sign != null) {
            map.put("sign", sign);
        }
        return map;
    }
}
