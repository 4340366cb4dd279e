/*
 * Holds the form fields for one small-merchant record as public strings in three groups: business
 * details, the administrator's identity card and contact details, and bank account details. Each
 * of oneComplete, twoComplete and threeComplete checks one group and returns false as soon as a
 * required field is null or empty. A string of spaces counts as filled in, because
 * TextUtils.isEmpty only tests for null or zero length.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

public class LocalSmallMchInfo {
    public String aid;
    public String merchant_shortname;

    // 商户经营信息
    public String product_desc;
    /**
     * Although rate is declared with the business fields, only threeComplete checks it, together
     * with the bank fields.
     */
    public String rate;
    public String store_name;
    public String store_address_code;
    public String store_street;
    public String store_entrance_pic;
    public String store_entrance_pic_media_id;
    public String indoor_pic;
    public String indoor_pic_media_id;
    public String service_phone;

    // 小微商户超级管理员信息
    public String id_card_name;
    public String id_card_number;
    public String id_card_start_valid_time;
    public String id_card_end_valid_time;
    public String contact_phone;
    public String id_card_copy;
    public String id_card_copy_media_id;
    public String id_card_national;
    public String id_card_national_media_id;

    // 银行账户信息
    public String account_number;
    public String account_bank;
    public String bank_address_code;
    public String bank_name;

    /**
     * Requires aid, merchant_shortname and all nine business fields other than rate. A field
     * holding "" fails the check just as null does.
     */
    public boolean oneComplete() {
        if (TextUtils.isEmpty(aid)) {
            return false;
        }
        if (TextUtils.isEmpty(merchant_shortname)) {
            return false;
        }
        if (TextUtils.isEmpty(product_desc)) {
            return false;
        }
        if (TextUtils.isEmpty(store_name)) {
            return false;
        }
        if (TextUtils.isEmpty(store_address_code)) {
            return false;
        }
        if (TextUtils.isEmpty(store_street)) {
            return false;
        }
        if (TextUtils.isEmpty(store_entrance_pic)) {
            return false;
        }
        if (TextUtils.isEmpty(store_entrance_pic_media_id)) {
            return false;
        }
        if (TextUtils.isEmpty(indoor_pic)) {
            return false;
        }
        if (TextUtils.isEmpty(indoor_pic_media_id)) {
            return false;
        }
        if (TextUtils.isEmpty(service_phone)) {
            return false;
        }
        return true;
    }

    /**
     * Requires all nine identity fields. The validity dates are only tested for presence; their
     * format and order are not checked.
     */
    public boolean twoComplete() {
        if (TextUtils.isEmpty(id_card_name)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_number)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_start_valid_time)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_end_valid_time)) {
            return false;
        }
        if (TextUtils.isEmpty(contact_phone)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_copy)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_copy_media_id)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_national)) {
            return false;
        }
        if (TextUtils.isEmpty(id_card_national_media_id)) {
            return false;
        }
        return true;
    }

    /**
     * Requires the four bank fields plus rate, so filling in only the bank section leaves this
     * false.
     */
    public boolean threeComplete() {
        if (TextUtils.isEmpty(account_number)) {
            return false;
        }
        if (TextUtils.isEmpty(account_bank)) {
            return false;
        }
        if (TextUtils.isEmpty(bank_address_code)) {
            return false;
        }
        if (TextUtils.isEmpty(bank_name)) {
            return false;
        }
        if (TextUtils.isEmpty(rate)) {
            return false;
        }
        return true;
    }
}
