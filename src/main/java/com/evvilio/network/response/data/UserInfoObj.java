/*
 * Holds a user profile combined with merchant and staff details. Gson fills it from JSON, and it
 * can be passed between Android components either as a Parcelable or through Java serialization.
 * Fields with @SerializedName take their values from snake_case JSON keys, and the other fields
 * take them from keys spelled exactly like the field. writeToParcel and the Parcel constructor
 * form a matched pair: they write and read the same fields in the same order with the same
 * primitive types. CREATOR is the entry point Android uses to rebuild an instance from that
 * stream. The rest of the class is plain accessors with no logic.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class implements both Serializable and Parcelable, so it goes through two separate paths.
 * Java serialization writes every non-transient field by reflection and does not use
 * writeToParcel. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field therefore makes bytes serialized earlier unreadable.
 */
public class UserInfoObj implements Serializable,Parcelable {

    public static final int AUTH_TYPE_CLERK = 0;
    public static final int AUTH_TYPE_ADMIN = 1;
    private String nickname;
    private String avatar;
    private int gender;
    private String signature;
    private String region;
    private String address;
    private String main;
    private int senior;
    private int authority;
    private int family_group;
    private String alias;
    private String uid;
    @SerializedName("merchant_address")
    private String merchantAddress;
    @SerializedName("merchant_business_scope")
    private String merchantBusinessScope;
    @SerializedName("merchant_linkman")
    private String linkman;
    @SerializedName("merchant_linkman_phone")
    private String linkmanPhone;
    @SerializedName("merchant_linkman_qq")
    private String qq;
    @SerializedName("merchant_linkman_wechat")
    private String wechat;
    @SerializedName("merchant_name")
    private String merchantName;
    @SerializedName("merchant_phone")
    private String merchantPhone;
    @SerializedName("merchant_region")
    private String merchantRegion;
    /**
     * This is a long rather than an int, and it must stay paired with writeLong and readLong in
     * the Parcel code below.
     */
    @SerializedName("auth_endline")
    private long authEndline;
    @SerializedName("mch_id")
    private String mchId;
    @SerializedName("mch_sn")
    private String mchSn;
    @SerializedName("mch_name")
    private String mchName;
    @SerializedName("mch_ltd")
    private int mchLtd;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("staff_sn")
    private String staffSn;
    @SerializedName("staff_pics")
    private String staffPics;
    @SerializedName("staff_birthday")
    private String staffBirthday;
    @SerializedName("staff_sex")
    private String staffSex;
    @SerializedName("staff_position")
    private int staffPosition;
    @SerializedName("staff_hiredate")
    private String staffHiredate;
    @SerializedName("staff_note1")
    private String staffNote1;
    @SerializedName("staff_note2")
    private String staffNote2;
    @SerializedName("staff_auth_level")
    private String staffAuthLevel;
    @SerializedName("aid_mode")
    private String aidMode;
    @SerializedName("from_id")
    private String fromId;
    /**
     * type and expire have no annotation, so Gson binds them to the keys "type" and "expire" as
     * spelled.
     */
    private int type;
    private long expire;

    /**
     * Gson can build instances through this no-argument constructor. Any key missing from the JSON
     * leaves its field at the Java default: null for strings and 0 for int and long.
     */
    public UserInfoObj() {
    }

    /**
     * None of the accessors below validate or copy anything, so null or any number is stored and
     * returned exactly as given.
     */
    public String getAddress() {
        return address;
    }

    public String getAidMode() {
        return aidMode;
    }

    public String getAlias() {
        return alias;
    }

    public long getAuthEndline() {
        return authEndline;
    }

    public int getAuthority() {
        return authority;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getExpire() {
        return expire;
    }

    public int getFamily_group() {
        return family_group;
    }

    public String getFromId() {
        return fromId;
    }

    public int getGender() {
        return gender;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public String getMain() {
        return main;
    }

    public String getMchId() {
        return mchId;
    }

    public int getMchLtd() {
        return mchLtd;
    }

    public String getMchName() {
        return mchName;
    }

    public String getMchSn() {
        return mchSn;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getMerchantBusinessScope() {
        return merchantBusinessScope;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public String getMerchantRegion() {
        return merchantRegion;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQq() {
        return qq;
    }

    public String getRegion() {
        return region;
    }

    public int getSenior() {
        return senior;
    }

    public String getSignature() {
        return signature;
    }

    public String getStaffAuthLevel() {
        return staffAuthLevel;
    }

    public String getStaffBirthday() {
        return staffBirthday;
    }

    public String getStaffHiredate() {
        return staffHiredate;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffNote1() {
        return staffNote1;
    }

    public String getStaffNote2() {
        return staffNote2;
    }

    public String getStaffPics() {
        return staffPics;
    }

    public int getStaffPosition() {
        return staffPosition;
    }

    public String getStaffSex() {
        return staffSex;
    }

    public String getStaffSn() {
        return staffSn;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getWechat() {
        return wechat;
    }

    /**
     * Setters only assign the field. Nothing re-parcels or notifies, so a copy already written to
     * a Parcel keeps its old values.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAidMode(String aidMode) {
        this.aidMode = aidMode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAuthEndline(long authEndline) {
        this.authEndline = authEndline;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setFamily_group(int family_group) {
        this.family_group = family_group;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setMchLtd(int mchLtd) {
        this.mchLtd = mchLtd;
    }

    public void setMchName(String mchName) {
        this.mchName = mchName;
    }

    public void setMchSn(String mchSn) {
        this.mchSn = mchSn;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public void setMerchantBusinessScope(String merchantBusinessScope) {
        this.merchantBusinessScope = merchantBusinessScope;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public void setMerchantRegion(String merchantRegion) {
        this.merchantRegion = merchantRegion;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSenior(int senior) {
        this.senior = senior;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStaffAuthLevel(String staffAuthLevel) {
        this.staffAuthLevel = staffAuthLevel;
    }

    public void setStaffBirthday(String staffBirthday) {
        this.staffBirthday = staffBirthday;
    }

    public void setStaffHiredate(String staffHiredate) {
        this.staffHiredate = staffHiredate;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStaffNote1(String staffNote1) {
        this.staffNote1 = staffNote1;
    }

    public void setStaffNote2(String staffNote2) {
        this.staffNote2 = staffNote2;
    }

    public void setStaffPics(String staffPics) {
        this.staffPics = staffPics;
    }

    public void setStaffPosition(int staffPosition) {
        this.staffPosition = staffPosition;
    }

    public void setStaffSex(String staffSex) {
        this.staffSex = staffSex;
    }

    public void setStaffSn(String staffSn) {
        this.staffSn = staffSn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special handling
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 40 instance fields in declaration order. The Parcel constructor must read them in
     * exactly this order and with the same types. A stream has no field names, so adding a field
     * in one method but not the other shifts every value that follows it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back in the same slot, so unset
        // string fields survive the round trip.
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeString(this.signature);
        dest.writeString(this.region);
        dest.writeString(this.address);
        dest.writeString(this.main);
        dest.writeInt(this.senior);
        dest.writeInt(this.authority);
        dest.writeInt(this.family_group);
        dest.writeString(this.alias);
        dest.writeString(this.uid);
        dest.writeString(this.merchantAddress);
        dest.writeString(this.merchantBusinessScope);
        dest.writeString(this.linkman);
        dest.writeString(this.linkmanPhone);
        dest.writeString(this.qq);
        dest.writeString(this.wechat);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantPhone);
        dest.writeString(this.merchantRegion);
        // This is the first long in the stream. If it were read back with readInt, authEndline and
        // every later field would come back misaligned.
        dest.writeLong(this.authEndline);
        dest.writeString(this.mchId);
        dest.writeString(this.mchSn);
        dest.writeString(this.mchName);
        dest.writeInt(this.mchLtd);
        dest.writeString(this.staffName);
        dest.writeString(this.staffSn);
        dest.writeString(this.staffPics);
        dest.writeString(this.staffBirthday);
        dest.writeString(this.staffSex);
        dest.writeInt(this.staffPosition);
        dest.writeString(this.staffHiredate);
        dest.writeString(this.staffNote1);
        dest.writeString(this.staffNote2);
        dest.writeString(this.staffAuthLevel);
        dest.writeString(this.aidMode);
        dest.writeString(this.fromId);
        dest.writeInt(this.type);
        dest.writeLong(this.expire);
    }

    /**
     * Mirror of writeToParcel. Each read consumes the next value written, e.g. the third read is
     * an int because gender was the third value written. CREATOR calls this constructor, which is
     * protected so that only the class, its subclasses and its package can build an instance from
     * a Parcel.
     */
    protected UserInfoObj(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.signature = in.readString();
        this.region = in.readString();
        this.address = in.readString();
        this.main = in.readString();
        this.senior = in.readInt();
        this.authority = in.readInt();
        this.family_group = in.readInt();
        this.alias = in.readString();
        this.uid = in.readString();
        this.merchantAddress = in.readString();
        this.merchantBusinessScope = in.readString();
        this.linkman = in.readString();
        this.linkmanPhone = in.readString();
        this.qq = in.readString();
        this.wechat = in.readString();
        this.merchantName = in.readString();
        this.merchantPhone = in.readString();
        this.merchantRegion = in.readString();
        this.authEndline = in.readLong();
        this.mchId = in.readString();
        this.mchSn = in.readString();
        this.mchName = in.readString();
        this.mchLtd = in.readInt();
        this.staffName = in.readString();
        this.staffSn = in.readString();
        this.staffPics = in.readString();
        this.staffBirthday = in.readString();
        this.staffSex = in.readString();
        this.staffPosition = in.readInt();
        this.staffHiredate = in.readString();
        this.staffNote1 = in.readString();
        this.staffNote2 = in.readString();
        this.staffAuthLevel = in.readString();
        this.aidMode = in.readString();
        this.fromId = in.readString();
        this.type = in.readInt();
        this.expire = in.readLong();
    }

    /**
     * Android finds this public static field by its exact name CREATOR when unparcelling, so
     * renaming it or making it non-static stops the class from being read back out of a Bundle or
     * Intent.
     */
    public static final Creator<UserInfoObj> CREATOR = new Creator<UserInfoObj>() {
        @Override
        public UserInfoObj createFromParcel(Parcel source) {
            return new UserInfoObj(source);
        }

        @Override
        public UserInfoObj[] newArray(int size) {
            return new UserInfoObj[size];
        }
    };
}
