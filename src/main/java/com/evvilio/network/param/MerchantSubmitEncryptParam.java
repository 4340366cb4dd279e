/*
 * Plain holder for merchant submission fields, all strings: associated_data, ciphertext and nonce,
 * beside account, legal person, identity card and contact details.
 */
package com.evvilio.network.param;

public class MerchantSubmitEncryptParam {
    public String associated_data;
    public String ciphertext;
    public String nonce;
    public String account_name;
    public String account_number;
    public String legal_person;
    public String contact_email;
    public String contact_phone;
    public String mobile_phone;
    public String id_card_name;
    public String id_card_number;
    public String email;
}
