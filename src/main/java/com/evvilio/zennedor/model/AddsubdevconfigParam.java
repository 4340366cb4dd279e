/*
 * Maps a request to and from an XML document with root "xml" using Simple XML, and can also
 * flatten the request into a key-value map. The constructor sets only the three required ids.
 * sub_appid, jsapi_path and sign stay null until assigned.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets reading skip elements that have no matching field. sub_appid and jsapi_path
 * are optional, while the other elements are required.
 */
@Root(name = "xml", strict = false)
public class AddsubdevconfigParam {
    @Element(name = "appid")
    public String appid;

    @Element(name = "mch_id")
    public String mch_id;

    @Element(name = "sub_mch_id")
    public String sub_mch_id;

    @Element(name = "sub_appid", required = false)
    public String sub_appid;

    @Element(name = "jsapi_path", required = false)
    public String jsapi_path;

    @Element(name = "sign")
    public String sign;

    public AddsubdevconfigParam(String appid, String mch_id, String sub_mch_id) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.sub_mch_id = sub_mch_id;
    }

    /**
     * Adds only the non-null fields, under the same names as the XML elements. For example, an
     * object with just the constructor arguments set gives a map of exactly appid, mch_id and
     * sub_mch_id, without sign.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (appid != null) {
            paramsMap.put("appid", appid);
        }
        if (mch_id != null) {
            paramsMap.put("mch_id", mch_id);
        }
        if (sub_mch_id != null) {
            paramsMap.put("sub_mch_id", sub_mch_id);
        }
        if (sub_appid != null) {
            paramsMap.put("sub_appid", sub_appid);
        }
        if (jsapi_path != null) {
            paramsMap.put("jsapi_path", jsapi_path);
        }
        if (sign != null) {
            paramsMap.put("sign", sign);
        }
        return paramsMap;
    }
}
