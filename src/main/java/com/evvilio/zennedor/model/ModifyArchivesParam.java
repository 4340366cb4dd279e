/*
 * Simple XML request under an xml root that carries a sub-merchant's account number, bank fields
 * and cert_sn, plus version, nonce and sign. getParamMap flattens the set fields into a map keyed
 * by element names.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class ModifyArchivesParam {

    @Element(name = "version")
    public String version = "1.0";

    @Element(name="mch_id")
    public String mch_id;

    @Element(name="nonce_str")
    public String nonce_str;

    @Element(name="sub_mch_id")
    public String subMchId;

    @Element(name="account_number")
    public String accountNumber;

    /**
     * Only bank_name is optional for Simple XML, so a document that lacks it still reads; the
     * other elements are required.
     */
    @Element(name="bank_name", required=false)
    public String bankName;

    @Element(name="account_bank")
    public String accountBank;

    @Element(name="bank_address_code")
    public String bankAddressCode;

    @Element(name="cert_sn")
    public String certSn;

    @Element(name="sign_type")
    public String signType;

    @Element(name="sign")
    public String sign;

    /**
     * Copies each non-null field under its element name and omits null fields, so the map's key
     * set varies with what the caller filled in. version starts as 1.0 and is included unless it
     * is set to null.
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
        if(accountNumber != null){
            map.put("account_number", accountNumber);
        }
        if(bankName != null){
            map.put("bank_name", bankName);
        }
        if(accountBank != null){
            map.put("account_bank", accountBank);
        }
        if(bankAddressCode != null){
            map.put("bank_address_code", bankAddressCode);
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
