/*
 * Describes one merchant agency as Gson-mapped fields: ids and names, a status string, and four
 * nested groups for business licence, contact, bank account and payment settings. The outer object
 * and each group are Parcelable. The outer writeToParcel hands each group to writeParcelable, so
 * one call flattens the whole tree, and the Parcel constructor rebuilds it in the same order.
 * BusinessStatus converts between short status codes and their display descriptions, in both
 * directions.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AgencyItem implements Parcelable {
    @SerializedName("agency_id")
    public String agencyId;//子商户号
    public String name;//AgencyName
    @SerializedName("short_name")
    public String shortName;//商户简称
    public String remark;//备注
    /**
     * Kept as the raw string; this class does no conversion through BusinessStatus.
     */
    public String status;//AgencyStatus
    /**
     * Any of the four groups is null when the JSON lacks its key, and writeParcelable and
     * readParcelable carry that null through.
     */
    @SerializedName("busi_info")
    public BusiInfo busiInfo;//营业资质信息/
    @SerializedName("contact_info")
    public ContactInfo contactInfo;//联系人信息/
    @SerializedName("bank_info")
    public BankInfo bankInfo;//机构账户信息/
    @SerializedName("pay_info")
    public PayInfo payInfo;//支付信息/

    /**
     * Gives Gson a no-argument constructor; the Parcel constructor below is reached through
     * CREATOR.
     */
    public AgencyItem() {

    }

    public String getAgencyId() {
        return agencyId;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public BusiInfo getBusiInfo() {
        return busiInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public String getName() {
        return name;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public String getRemark() {
        return remark;
    }

    public String getShortName() {
        return shortName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings come first, then the four groups. The Parcel constructor must read in
        // exactly this order, or values shift into the wrong fields.
        dest.writeString(this.agencyId);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.remark);
        dest.writeString(this.status);
        // writeParcelable records the group's class name before its fields, so reading it back
        // needs a class loader that can find that class.
        dest.writeParcelable(this.busiInfo, flags);
        dest.writeParcelable(this.contactInfo, flags);
        dest.writeParcelable(this.bankInfo, flags);
        dest.writeParcelable(this.payInfo, flags);
    }

    protected AgencyItem(Parcel in) {
        this.agencyId = in.readString();
        this.name = in.readString();
        this.shortName = in.readString();
        this.remark = in.readString();
        this.status = in.readString();
        // Each readParcelable gets its own group's class loader to resolve the class name that
        // writeParcelable stored.
        this.busiInfo = in.readParcelable(BusiInfo.class.getClassLoader());
        this.contactInfo = in.readParcelable(ContactInfo.class.getClassLoader());
        this.bankInfo = in.readParcelable(BankInfo.class.getClassLoader());
        this.payInfo = in.readParcelable(PayInfo.class.getClassLoader());
    }

    /**
     * Lets Android rebuild AgencyItem objects, and arrays of them, from a Parcel.
     */
    public static final Creator<AgencyItem> CREATOR = new Creator<AgencyItem>() {
        @Override
        public AgencyItem createFromParcel(Parcel source) {
            return new AgencyItem(source);
        }

        @Override
        public AgencyItem[] newArray(int size) {
            return new AgencyItem[size];
        }
    };

    /**
     * Business licence details, all plain strings, including the fee rate.
     */
    public static class BusiInfo implements Parcelable {
        public String busilicense;//营业执照
        @SerializedName("busilicense_copy")
        public String busilicenseCopy;//营业执照扫描件
        @SerializedName("legal_person")
        public String legalPerson;//法人
        public String tel1;//电话1
        public String tel2;//电话2
        public String profile;//说明
        /**
         * The fee stays text, so this class does no parsing or rounding of it.
         */
        @SerializedName("busi_fee")
        public String busiFee;//商户费率
        public String email;//邮箱
        /**
         * Gives Gson a no-argument constructor for the nested object.
         */
        public BusiInfo() {
        }

        public String getBusiFee() {
            return busiFee;
        }

        public String getBusilicense() {
            return busilicense;
        }

        public String getBusilicenseCopy() {
            return busilicenseCopy;
        }

        public String getEmail() {
            return email;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public String getProfile() {
            return profile;
        }

        public String getTel1() {
            return tel1;
        }

        public String getTel2() {
            return tel2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight strings in field order; the Parcel constructor below reads them back in the
            // same order.
            dest.writeString(this.busilicense);
            dest.writeString(this.busilicenseCopy);
            dest.writeString(this.legalPerson);
            dest.writeString(this.tel1);
            dest.writeString(this.tel2);
            dest.writeString(this.profile);
            dest.writeString(this.busiFee);
            dest.writeString(this.email);
        }

        protected BusiInfo(Parcel in) {
            this.busilicense = in.readString();
            this.busilicenseCopy = in.readString();
            this.legalPerson = in.readString();
            this.tel1 = in.readString();
            this.tel2 = in.readString();
            this.profile = in.readString();
            this.busiFee = in.readString();
            this.email = in.readString();
        }

        /**
         * readParcelable in AgencyItem's Parcel constructor finds this field to rebuild the group.
         */
        public static final Creator<BusiInfo> CREATOR = new Creator<BusiInfo>() {
            @Override
            public BusiInfo createFromParcel(Parcel source) {
                return new BusiInfo(source);
            }

            @Override
            public BusiInfo[] newArray(int size) {
                return new BusiInfo[size];
            }
        };
    }

    /**
     * Contact person and location. Longitude and latitude are kept as strings, not numbers. The
     * two address-line fields read the JSON keys mch_adress1 and mch_adress2 exactly as spelled,
     * so renaming those keys would stop Gson from filling them.
     */
    public static class ContactInfo implements Parcelable {
        @SerializedName("contact_name")
        public String contactName;//联系人名字
        @SerializedName("contact_tel")
        public String contactTel;//联系人电话
        public String poicity;//所在城市
        public String poiname;//名称
        public String poiaddress;//地址
        public String longitude;//经度
        public String latitude;//纬度
        /*门牌号*/
        @SerializedName("mch_adress1")
        public String mchAdress1;
        /*楼栋号*/
        @SerializedName("mch_adress2")
        public String mchAdress2;
        public ContactInfo() {
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactTel() {
            return contactTel;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMchAdress1() {
            return mchAdress1;
        }

        public String getMchAdress2() {
            return mchAdress2;
        }

        public String getPoiaddress() {
            return poiaddress;
        }

        public String getPoicity() {
            return poicity;
        }

        public String getPoiname() {
            return poiname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nine strings, written in the order the Parcel constructor reads them.
            dest.writeString(this.contactName);
            dest.writeString(this.contactTel);
            dest.writeString(this.poicity);
            dest.writeString(this.poiname);
            dest.writeString(this.poiaddress);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.mchAdress1);
            dest.writeString(this.mchAdress2);
        }

        protected ContactInfo(Parcel in) {
            this.contactName = in.readString();
            this.contactTel = in.readString();
            this.poicity = in.readString();
            this.poiname = in.readString();
            this.poiaddress = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.mchAdress1 = in.readString();
            this.mchAdress2 = in.readString();
        }

        public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
            @Override
            public ContactInfo createFromParcel(Parcel source) {
                return new ContactInfo(source);
            }

            @Override
            public ContactInfo[] newArray(int size) {
                return new ContactInfo[size];
            }
        };
    }

    /**
     * Bank account details, all stored as strings, so an account number keeps any leading zeros.
     */
    public static class BankInfo implements Parcelable {
        @SerializedName("bank_name")
        public String bankName;//银行名称
        @SerializedName("account_bank")
        public String accountBank;//开户行名称
        @SerializedName("bank_address_code")
        public String bankAddressCode;//银行地址码
        @SerializedName("account_name")
        public String accountName;//账户姓名
        @SerializedName("account_number")
        public String accountNumber;//账户号码
        public String address;//地址
        public String remark;//备注
        public BankInfo() {
        }

        public String getAccountBank() {
            return accountBank;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getBankAddressCode() {
            return bankAddressCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven strings, in the same order the Parcel constructor reads them.
            dest.writeString(this.bankName);
            dest.writeString(this.accountBank);
            dest.writeString(this.bankAddressCode);
            dest.writeString(this.accountName);
            dest.writeString(this.accountNumber);
            dest.writeString(this.address);
            dest.writeString(this.remark);
        }

        protected BankInfo(Parcel in) {
            this.bankName = in.readString();
            this.accountBank = in.readString();
            this.bankAddressCode = in.readString();
            this.accountName = in.readString();
            this.accountNumber = in.readString();
            this.address = in.readString();
            this.remark = in.readString();
        }

        public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
            @Override
            public BankInfo createFromParcel(Parcel source) {
                return new BankInfo(source);
            }

            @Override
            public BankInfo[] newArray(int size) {
                return new BankInfo[size];
            }
        };
    }

    /**
     * Payment settings for two providers, each with an id or authorisation string and an app id.
     */
    public static class PayInfo implements Parcelable {
        public String wxmchid;//微信支付
        @SerializedName("wx_appid")
        public String wxAppid;
        public String aliauth;//支付宝授权
        @SerializedName("ali_appid")
        public String aliAppid;

        public PayInfo() {
        }

        public String getAliAppid() {
            return aliAppid;
        }

        public String getAliauth() {
            return aliauth;
        }

        public String getWxAppid() {
            return wxAppid;
        }

        public String getWxmchid() {
            return wxmchid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four strings, in the order the Parcel constructor reads them.
            dest.writeString(this.wxmchid);
            dest.writeString(this.wxAppid);
            dest.writeString(this.aliauth);
            dest.writeString(this.aliAppid);
        }

        protected PayInfo(Parcel in) {
            this.wxmchid = in.readString();
            this.wxAppid = in.readString();
            this.aliauth = in.readString();
            this.aliAppid = in.readString();
        }

        public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
            @Override
            public PayInfo createFromParcel(Parcel source) {
                return new PayInfo(source);
            }

            @Override
            public PayInfo[] newArray(int size) {
                return new PayInfo[size];
            }
        };
    }

    /**
     * Pairs each short status code with a display description, and the three constants are the
     * only values the lookups below accept.
     */
    public enum BusinessStatus {
        Normal("N", "正常"),
        Pause("P", "暂停"),
        Terminate("T", "终止");

        private String value;
        private String describe;

        /**
         * Codes and descriptions are set here and nothing in the enum changes them afterwards.
         */
        BusinessStatus(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Builds a new array of descriptions in declaration order (Normal, Pause, Terminate), so
         * index 1 holds Pause's description, and each call returns a separate array.
         */
        public static String[] getDescribeArray() {
            BusinessStatus[] values = BusinessStatus.values();
            String[] result = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                BusinessStatus type = values[i];
                result[i] = type.getDescribe();
            }
            return result;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares with the constant on the left, so a null argument matches nothing and returns
         * null instead of throwing. For example, "P" gives Pause's description and "X" gives null.
         */
        public static String getDescribe(String value) {
            if (Normal.value.equals(value)) {
                return Normal.describe;
            }
            else if (Pause.value.equals(value)) {
                return Pause.describe;
            }
            else if (Terminate.value.equals(value)) {
                return Terminate.describe;
            }
            else {
                return null;
            }
        }

        /**
         * Reverse of getDescribe(String): Terminate's description gives "T", and any other text,
         * including null, gives null. The match is exact, so added spaces fail.
         */
        public static String getValue(String describe) {
            if (Normal.describe.equals(describe)) {
                return Normal.value;
            }
            else if (Pause.describe.equals(describe)) {
                return Pause.value;
            }
            else if (Terminate.describe.equals(describe)) {
                return Terminate.value;
            }
            else {
                return null;
            }
        }
    }
}
