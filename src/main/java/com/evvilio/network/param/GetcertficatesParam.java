/*
 * Holds a merchant id, a nonce, a sign type and a signature, bound by Simple XML to an xml root
 * element with snake_case child names. Because strict is false, unknown elements are ignored when
 * reading. getParamMap returns the same values under the same keys and leaves out null ones.
 */
package com.evvilio.network.param;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class GetcertficatesParam {
    public GetcertficatesParam(String mchId, String nonceStr, String signType) {
        this.mchId = mchId;
        this.nonceStr = nonceStr;
        this.signType = signType;
    }

    @Element(name = "mch_id")
    public String mchId;
    @Element(name ="nonce_str")
    public String nonceStr;
    @Element(name ="sign_type")
    public String signType;
    @Element(name ="sign")
    public String sign;
    /**
     * The constructor never sets sign, so it appears in the map only after being assigned.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        if(mchId != null) {
            map.put("mch_id", mchId);
        }
        if(nonceStr != null) {
            map.put("nonce_str", nonceStr);
        }
        if(signType != null) {
            map.put("sign_type", signType);
        }
        if(sign != null) {
            map.put("sign", sign);
        }
        return map;
    }


}
