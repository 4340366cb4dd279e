/*
 * Holds the form fields for one small-merchant upgrade record, with completeness checks for three
 * steps. oneComplete checks the basic merchant fields, and twoComplete checks the licence fields
 * including the licence image pair. threeComplete always returns true. Images are kept as
 * MediaIdPair values, which pair a local URL with a media id and can be passed through an Android
 * Parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LocalSmallMchUpgradeInfo {
    /**
     * Counts as filled in only when both the local URL and the media id are non-empty.
     */
    public static class MediaIdPair implements Parcelable {
        public String localUrl;
        public String mediaId;

        public MediaIdPair() {
        }

        public boolean isEmpty() {
            // Returns true if either half is missing. For example, a pair with a local URL but a
            // null mediaId is empty.
            return TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(mediaId);
        }

        @Override
        public String toString() {
            return "MediaIdPair{" +
                    "localUrl='" + localUrl + '\'' +
                    ", mediaId='" + mediaId + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // Returns 0 because nothing written to the Parcel needs special handling.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes localUrl and then mediaId. The Parcel constructor must read them back in this
            // same order, or the two values end up swapped.
            dest.writeString(this.localUrl);
            dest.writeString(this.mediaId);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them. readString returns null for a
         * null that was written.
         */
        protected MediaIdPair(Parcel in) {
            this.localUrl = in.readString();
            this.mediaId = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild pairs and pair arrays from a Parcel. newArray only
         * allocates an array of nulls.
         */
        public static final Creator<MediaIdPair> CREATOR = new Creator<MediaIdPair>() {
            @Override
            public MediaIdPair createFromParcel(Parcel source) {
                return new MediaIdPair(source);
            }

            @Override
            public MediaIdPair[] newArray(int size) {
                return new MediaIdPair[size];
            }
        };
    }

    /**
     * None of the three completeness methods checks these bank account fields.
     */
    public String account_name;
    public String account_number;
    public String bank_address_code;
    public String account_bank;
    public String bank_name;

    // 基本信息
    public String sub_mch_id;
    public String merchant_name;
    public String merchant_shortname;
    public String legal_person;
    public String business_scene;
    public String business;
    public String business_addition_desc;
    /**
     * None of the completeness methods checks this list, and it may be null.
     */
    public List<MediaIdPair> business_addition_pics;
    public String contact_email;

    // 营业执照信息
    public String business_licence_type;    //  营业执照类型
    public String company_address;
    public String business_license_number;  //  统一社会信用代码
    public String organization_type;    //   组织形式
    public String business_time_start;
    public String business_time_end;
    /**
     * twoComplete requires this pair to be present and to have both a local URL and a media id.
     */
    public MediaIdPair business_license_copy;

    // 准营证
    // 可空
    public List<MediaIdPair> qualifications;


    /**
     * Requires sub_mch_id, merchant_shortname, contact_email, business and business_scene. Fields
     * such as business_addition_desc are not required here.
     */
    public boolean oneComplete() {
        if (TextUtils.isEmpty(sub_mch_id)) {
            return false;
        }
        if (TextUtils.isEmpty(merchant_shortname)) {
            return false;
        }
        if (TextUtils.isEmpty(contact_email)) {
            return false;
        }
        if (TextUtils.isEmpty(business)) {
            return false;
        }
        if (TextUtils.isEmpty(business_scene)) {
            return false;
        }
        return true;
    }

    /**
     * Checks eight text fields first and then the licence copy. A null copy or a half-filled pair
     * both make the result false.
     */
    public boolean twoComplete() {
        if (TextUtils.isEmpty(legal_person)) {
            return false;
        }
        if (TextUtils.isEmpty(merchant_name)) {
            return false;
        }
        if (TextUtils.isEmpty(organization_type)) {
            return false;
        }
        if (TextUtils.isEmpty(business_licence_type)) {
            return false;
        }
        if (TextUtils.isEmpty(company_address)) {
            return false;
        }
        if (TextUtils.isEmpty(business_time_start)) {
            return false;
        }
        if (TextUtils.isEmpty(business_time_end)) {
            return false;
        }
        if (TextUtils.isEmpty(business_license_number)) {
            return false;
        }
        if (business_license_copy == null || business_license_copy.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Always true, so this step never blocks completion even when qualifications is null.
     */
    public boolean threeComplete() {
        // 准营证可空
        return true;
    }
}
