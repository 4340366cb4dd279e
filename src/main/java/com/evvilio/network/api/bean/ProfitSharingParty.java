/*
 * Holds one profit-sharing receiver record (ids, account, type, rate, description, reward flag and
 * an operation code) and passes it between Android components as a Parcelable. Two nested enums
 * pair each wire code with a Chinese display label: one for the receiver type and one for the
 * party role. Each enum offers a label array in declaration order and lookups in both directions
 * that return null for unknown input. writeToParcel and the Parcel constructor must handle the
 * fields in the same sequence, and CREATOR rebuilds instances through that constructor.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分账接收方实体类
 */
public class ProfitSharingParty implements Parcelable {

    /**
     * Operation codes named add = 1, update = 2 and delete = 3, of the same int kind as the boxed
     * op_type field below.
     */
    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;

    /**
     * Boxed Long, so a null id survives the parcel round trip through writeValue/readValue.
     */
    public Long mid;
    public String merchant_name;//对应绑定中//分账接受方编码
    /**
     * Static, so it is never written to or read from a Parcel.
     */
    public static final String ONESELF = "ONESELF";
    public String account;//商户简称，对应分账账户，如果是账户才要填写

    public enum ProfitSharingType {
        //        type	string(10)	是	企业微信号/个人微信号/个人openid/商户号
//    默认值枚举说明 MERCHANT_ID：商户ID PERSONAL_WECHATID：个人微信号 PERSONAL_OPENID：个人openid（由父商户APPID转换得到） PERSONAL_SUB_OPENID：个人sub_openid（由子商户APPID转换得到）
        MERCHANT_ID("MERCHANT_ID", "商户ID"),
        PERSONAL_WECHATID("PERSONAL_WECHATID", "个人微信号"),
        PERSONAL_OPENID("PERSONAL_OPENID", "个人openid"),
        PERSONAL_SUB_OPENID("PERSONAL_SUB_OPENID", "个人sub_openid");

        /**
         * Each entry's wire code is spelled exactly like the constant's name, so getValue()
         * returns the same text as name().
         */
        private String value;
        private String describe;

        /**
         * Builds a new array on each call in declaration order, so index i lines up with
         * values()[i]; for example, index 0 holds MERCHANT_ID's label.
         */
        public static String[] getDescribeArray() {
            ProfitSharingType[] values = values();
            String[] descs = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                ProfitSharingType payTypeItem = values[i];
                descs[i] = payTypeItem.describe;
            }
            return descs;
        }

        ProfitSharingType(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares each known code against the argument with code.equals(arg), so a null or
         * unknown argument returns null instead of throwing; "PERSONAL_OPENID" yields "个人openid".
         */
        public static String getDescribe(String value) {
            if (MERCHANT_ID.value.equals(value)) {
                return MERCHANT_ID.describe;
            } else if (PERSONAL_WECHATID.value.equals(value)) {
                return PERSONAL_WECHATID.describe;
            } else if (PERSONAL_OPENID.value.equals(value)) {
                return PERSONAL_OPENID.describe;
            } else if (PERSONAL_SUB_OPENID.value.equals(value)) {
                return PERSONAL_SUB_OPENID.describe;
            }
            return null;
        }

        /**
         * Reverse lookup that needs an exact label match, because equals is case- and
         * whitespace-sensitive; an unmatched label returns null.
         */
        public static String getValue(String describe) {
            if (MERCHANT_ID.describe.equals(describe)) {
                return MERCHANT_ID.value;
            } else if (PERSONAL_WECHATID.describe.equals(describe)) {
                return PERSONAL_WECHATID.value;
            } else if (PERSONAL_OPENID.describe.equals(describe)) {
                return PERSONAL_OPENID.value;
            } else if (PERSONAL_SUB_OPENID.describe.equals(describe)) {
                return PERSONAL_SUB_OPENID.value;
            }
            return null;
        }
    }

    /**
     * Stored as a plain String rather than the enum; ProfitSharingType.getDescribe(String) turns
     * such a code into its label.
     */
    public String type;
    public String mch_id;
    public String uid; //不传绑定为自己 | 实际收款用户ID
    //MAIN：为平台 SUB_MCH：为引流商户 AGENT：为社区团长 SHARE_PERSON：为个人分享
    public enum ProfitsharePartyName {
        MAIN("MAIN", "商户平台"),
        SUB_MCH("SUB_MCH", "引流商户"),
        AGENT("AGENT", "社区团长"),
        SHARE_PERSON("SHARE_PERSON", "个人分享");
        private String value;
        private String describe;

        /**
         * Same pattern as the receiver-type enum: labels come out in declaration order, so index 0
         * is MAIN's label.
         */
        public static String[] getDescribeArray() {
            ProfitsharePartyName[] values = values();
            String[] descs = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                ProfitsharePartyName payTypeItem = values[i];
                descs[i] = payTypeItem.describe;
            }
            return descs;
        }

        ProfitsharePartyName(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * Null or unknown codes fall through every branch and return null.
         */
        public static String getDescribe(String value) {
            if (MAIN.value.equals(value)) {
                return MAIN.describe;
            } else if (SUB_MCH.value.equals(value)) {
                return SUB_MCH.describe;
            } else if (AGENT.value.equals(value)) {
                return AGENT.describe;
            } else if (SHARE_PERSON.value.equals(value)) {
                return SHARE_PERSON.describe;
            }
            return null;
        }

        public static String getValue(String describe) {
            if (MAIN.describe.equals(describe)) {
                return MAIN.value;
            } else if (SUB_MCH.describe.equals(describe)) {
                return SUB_MCH.value;
            } else if (AGENT.describe.equals(describe)) {
                return AGENT.value;
            } else if (SHARE_PERSON.describe.equals(describe)) {
                return SHARE_PERSON.value;
            }
            return null;
        }
    }

    /**
     * Boxed Integer written with writeValue, so null is kept distinct from any code.
     */
    public Integer op_type;
    /**
     * Primitive double, so it reads 0.0 when never set.
     */
    public double rate;//%
    public String description;
    public boolean reward_receivers;

    /**
     * Leaves every field at its default: null for objects, 0.0 for rate and false for the flag.
     */
    public ProfitSharingParty() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mid, merchant_name, mch_id, uid, type, account, rate, description, reward
        // flag, op_type; the Parcel constructor reads the same sequence, so any new field must go
        // at the same position in both.
        dest.writeValue(this.mid);
        dest.writeString(this.merchant_name);
        dest.writeString(this.mch_id);
        dest.writeString(this.uid);
        dest.writeString(this.type);
        dest.writeString(this.account);
        dest.writeDouble(this.rate);
        dest.writeString(this.description);
        // A boolean is encoded as one byte, 1 or 0.
        dest.writeByte(this.reward_receivers ? (byte) 1 : (byte) 0);
        dest.writeValue(this.op_type);
    }

    protected ProfitSharingParty(Parcel in) {
        // readValue returns either a Long or null, matching the writeValue call on the write side.
        this.mid = (Long) in.readValue(Long.class.getClassLoader());
        this.merchant_name = in.readString();
        this.mch_id = in.readString();
        this.uid = in.readString();
        this.type = in.readString();
        this.account = in.readString();
        this.rate = in.readDouble();
        this.description = in.readString();
        // Any nonzero byte reads back as true.
        this.reward_receivers = in.readByte() != 0;
        this.op_type = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<ProfitSharingParty> CREATOR = new Creator<ProfitSharingParty>() {
        @Override
        public ProfitSharingParty createFromParcel(Parcel source) {
            return new ProfitSharingParty(source);
        }

        @Override
        public ProfitSharingParty[] newArray(int size) {
            return new ProfitSharingParty[size];
        }
    };
}
