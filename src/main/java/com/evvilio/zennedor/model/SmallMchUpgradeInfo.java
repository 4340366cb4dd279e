/*
 * Holds the fields of a merchant upgrade request, bound by Simple XML to an <xml> root element,
 * with a default version of "1.0". Fields marked required = false may be absent from a parsed
 * document and then stay null; all others must appear. getParamMap turns every non-null field into
 * a map entry under its element name, so which optional parts end up in the request depends only
 * on which fields the caller filled.
 */
package com.evvilio.zennedor.model;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser ignore elements that have no matching field instead of rejecting
 * the document.
 */
@Root(name = "xml", strict = false)
public class SmallMchUpgradeInfo {
    /**
     * The default "1.0" applies to instances built in code; reading a document overwrites it with
     * the document's value.
     */
    @Element(name = "version")
    public String version = "1.0";
    @Element(name = "mch_id")
    public String mch_id;
    @Element(name = "nonce_str")
    public String nonce_str;
    @Element(name = "sign_type")
    public String sign_type;
    @Element(name = "sign")
    public String sign;

    @Element(name = "cert_sn")
    public String cert_sn;
    @Element(name = "sub_mch_id")
    public String sub_mch_id;
    @Element(name = "organization_type")
    public String organization_type;
    @Element(name = "business_license_copy")
    public String business_license_copy;
    @Element(name = "business_license_number")
    public String business_license_number;
    @Element(name = "merchant_name")
    public String merchant_name;
    @Element(name = "company_address")
    public String company_address;
    @Element(name = "legal_person")
    public String legal_person;
    @Element(name = "business_time")
    public String business_time;
    @Element(name = "business_licence_type")
    public String business_licence_type;
    /**
     * The organization_* elements are optional as a group of three; any of them can be missing on
     * read without failing it.
     */
    @Element(name = "organization_copy", required = false)
    public String organization_copy;
    @Element(name = "organization_number", required = false)
    public String organization_number;
    @Element(name = "organization_time", required = false)
    public String organization_time;
    /**
     * All five bank-account elements from here to account_number are optional, so a document may
     * leave out account details entirely.
     */
    @Element(name = "account_name", required = false)
    public String account_name;
    @Element(name = "account_bank", required = false)
    public String account_bank;
    @Element(name = "bank_address_code", required = false)
    public String bank_address_code;
    @Element(name = "bank_name", required = false)
    public String bank_name;
    @Element(name = "account_number", required = false)
    public String account_number;
    @Element(name = "merchant_shortname")
    public String merchant_shortname;
    @Element(name = "business")
    public String business;
    /**
     * qualifications, business_addition_desc and business_addition_pics are also optional, unlike
     * business, business_scene and contact_email around them, which must be present.
     */
    @Element(name = "qualifications", required = false)
    public String qualifications;
    @Element(name = "business_scene")
    public String business_scene;
    @Element(name = "business_addition_desc", required = false)
    public String business_addition_desc;
    @Element(name = "business_addition_pics", required = false)
    public String business_addition_pics;
    @Element(name = "contact_email")
    public String contact_email;


    /**
     * Returns a new map with one entry per non-null field, keyed by the XML element name. Optional
     * fields left null produce no key. For example, an instance with only version and mch_id set
     * yields a two-entry map. Empty strings are kept as entries. The map is a HashMap, so its
     * iteration order does not follow the order of the checks.
     */
    public HashMap<String, String> getParamMap()  {
        HashMap<String, String> params = new HashMap<>();

        if(version != null) {
            params.put("version", version);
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
        // sign is copied whenever it is set, like the other fields, so the map reflects the
        // object's full state.
        if(sign != null) {
            params.put("sign", sign);
        }
        if(cert_sn != null) {
            params.put("cert_sn", cert_sn);
        }
        if(sub_mch_id != null) {
            params.put("sub_mch_id", sub_mch_id);
        }
        if(organization_type != null) {
            params.put("organization_type", organization_type);
        }
        if(business_license_copy != null) {
            params.put("business_license_copy", business_license_copy);
        }
        if(business_license_number != null) {
            params.put("business_license_number", business_license_number);
        }
        if(merchant_name != null) {
            params.put("merchant_name", merchant_name);
        }
        if(company_address != null) {
            params.put("company_address", company_address);
        }
        if(legal_person != null) {
            params.put("legal_person", legal_person);
        }
        if(business_time != null) {
            params.put("business_time", business_time);
        }
        if(business_licence_type != null) {
            params.put("business_licence_type", business_licence_type);
        }

        // The optional fields are checked the same way as the required ones: only their null state
        // decides whether they appear.
        if(organization_copy != null) {
            params.put("organization_copy", organization_copy);
        }
        if(organization_number != null) {
            params.put("organization_number", organization_number);
        }
        if(organization_time != null) {
            params.put("organization_time", organization_time);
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
        if(merchant_shortname != null) {
            params.put("merchant_shortname", merchant_shortname);
        }
        if(business != null) {
            params.put("business", business);
        }
        if(qualifications != null) {
            params.put("qualifications", qualifications);
        }
        if(business_scene != null) {
            params.put("business_scene", business_scene);
        }
        if(business_addition_desc != null) {
            params.put("business_addition_desc", business_addition_desc);
        }
        if(business_addition_pics != null) {
            params.put("business_addition_pics", business_addition_pics);
        }
        if(contact_email != null) {
            params.put("contact_email", contact_email);
        }
        return params;
    }
}
