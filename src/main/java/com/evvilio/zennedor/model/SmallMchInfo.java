/*
 * Holds the fields of a merchant application request, which Simple XML maps to and from an <xml>
 * root element, and flattens them into a string map. Each field is a child element of the same
 * name. getParamMap copies only the non-null fields into a new HashMap keyed by those element
 * names. It reads the fields as they stand at call time, so values set after parsing or
 * construction are included.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, elements in the document that match no field are skipped on read instead of
 * raising an error.
 */
@Root(name = "xml", strict = false)
public class SmallMchInfo {

    /**
     * Defaults to "3.0", so a new instance carries this value into the map unless overwritten;
     * parsing a document replaces it with the document's value.
     */
    @Element(name = "version")
    public String version = "3.0";
    @Element(name = "cert_sn")
    public String cert_sn;
    @Element(name = "mch_id")
    public String mch_id;
    @Element(name = "nonce_str")
    public String nonce_str;
    @Element(name = "sign")
    public String sign;
    @Element(name = "sign_type")
    public String sign_type;
    @Element(name = "business_code")
    public String business_code;
    @Element(name = "id_card_copy")
    public String id_card_copy;
    @Element(name = "id_card_national")
    public String id_card_national;
    @Element(name = "id_card_name")
    public String id_card_name;
    @Element(name = "id_card_number")
    public String id_card_number;
    @Element(name = "id_card_valid_time")
    public String id_card_valid_time;
    @Element(name = "account_bank")
    public String account_bank;
    @Element(name = "account_name")
    public String account_name;
    @Element(name = "account_number")
    public String account_number;
    @Element(name = "store_name")
    public String store_name;
    @Element(name = "store_address_code")
    public String store_address_code;
    @Element(name = "store_street")
    public String store_street;
    @Element(name = "store_entrance_pic")
    public String store_entrance_pic;
    @Element(name = "indoor_pic")
    public String indoor_pic;
    @Element(name = "merchant_shortname")
    public String merchant_shortname;
    @Element(name = "service_phone")
    public String service_phone;
    @Element(name = "product_desc")
    public String product_desc;
    @Element(name = "rate")
    public String rate;
    @Element(name = "contact")
    public String contact;
    @Element(name = "contact_phone")
    public String contact_phone;

    /**
     * bank_name is the only optional element in this class; a document without it still parses and
     * leaves the field null, while any other missing element fails the read.
     */
    @Element(name = "bank_name", required = false)
    public String bank_name;
    @Element(name = "bank_address_code")
    public String bank_address_code;

    /**
     * Builds a new map on each call, so changing the result does not touch the object. A null
     * field gets no key at all rather than a null value, and an empty string is kept. For example,
     * with only version, mch_id and sign set, the map holds exactly those three keys. HashMap
     * keeps no insertion order, so the order of the checks below does not reach callers.
     */
    public HashMap<String, String> getParamMap()  {
        HashMap<String, String> params = new HashMap<>();

        if(version != null) {
            params.put("version", version);
        }
        if(cert_sn != null) {
            params.put("cert_sn", cert_sn);
        }
        if(mch_id != null) {
            params.put("mch_id", mch_id);
        }
        if(nonce_str != null) {
            params.put("nonce_str", nonce_str);
        }
        if(sign_type != null) {
            params.put("sign_type", sign_type);
        }
        if(business_code != null) {
            params.put("business_code", business_code);
        }
        if(id_card_copy != null) {
            params.put("id_card_copy", id_card_copy);
        }
        if(id_card_national != null) {
            params.put("id_card_national", id_card_national);
        }
        if(id_card_name != null) {
            params.put("id_card_name", id_card_name);
        }
        if(contact != null) {
            params.put("contact", contact);
        }
        if(id_card_number != null) {
            params.put("id_card_number", id_card_number);
        }
        if(id_card_valid_time != null) {
            params.put("id_card_valid_time", id_card_valid_time);
        }
        if(account_name != null) {
            params.put("account_name", account_name);
        }
        if(account_bank != null) {
            params.put("account_bank", account_bank);
        }
        if(bank_address_code != null) {
            params.put("bank_address_code", bank_address_code);
        }
        if(bank_name != null) {
            params.put("bank_name", bank_name);
        }
        if(account_number != null) {
            params.put("account_number", account_number);
        }
        if(store_name != null) {
            params.put("store_name", store_name);
        }
        if(store_address_code != null) {
            params.put("store_address_code", store_address_code);
        }
        if(store_street != null) {
            params.put("store_street", store_street);
        }
        if(store_entrance_pic != null) {
            params.put("store_entrance_pic", store_entrance_pic);
        }
        if(indoor_pic != null) {
            params.put("indoor_pic", indoor_pic);
        }
        if(merchant_shortname != null) {
            params.put("merchant_shortname", merchant_shortname);
        }
        if(service_phone != null) {
            params.put("service_phone", service_phone);
        }
        if(product_desc != null) {
            params.put("product_desc", product_desc);
        }
        if(rate != null) {
            params.put("rate", rate);
        }

        if(contact_phone != null) {
            params.put("contact_phone", contact_phone);
        }
        // sign is copied like any other field when set, so the map describes the object as a
        // whole, signature included if one is present.
        if(sign != null) {
            params.put("sign", sign);
        }

        return params;
    }
}
