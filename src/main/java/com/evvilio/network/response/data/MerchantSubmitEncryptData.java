/*
 * Plain holder for nine public String fields, each named with an _encrypt suffix; it has no
 * methods, so values pass through unchanged.
 */
package com.evvilio.network.response.data;

public class MerchantSubmitEncryptData {
    public String account_name_encrypt;
    public String email_encrypt;
    public String account_number_encrypt;
    public String contact_phone_encrypt;
    public String id_card_number_encrypt;
    public String mobile_phone_encrypt;
    public String legal_person_encrypt;
    public String id_card_name_encrypt;
    public String contact_email_encrypt;
}
