/*
 * Extends AccountItem with login data from the server: a token, an aid, a token expiry value and
 * an optional double-check flag. Parceling writes the base fields and then token and aid, and the
 * Parcel constructor reads them back in that order.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class AccountLoginItem extends AccountItem {

    public String token;
    public String aid;
    /**
     * Kept boxed so that an absent double_check key stays null; isDoubleCheck turns null into
     * false.
     */
    @SerializedName("double_check")
    private Boolean doubleCheck;
    /**
     * Boxed Float from the token_etime key, so it may be null.
     */
    @SerializedName("token_etime")
    public Float tokenETime;

    public AccountLoginItem() {
    }

    public String getAid() {
        return aid;
    }

    /**
     * Returns the raw value, which may be null; isDoubleCheck gives a plain boolean.
     */
    public Boolean getDoubleCheck() {
        return doubleCheck;
    }

    public String getToken() {
        return token;
    }

    public Float getTokenETime() {
        return tokenETime;
    }

    /**
     * True only when the flag is present and true.
     */
    public boolean isDoubleCheck() {
        return doubleCheck != null && doubleCheck;
    }

    public void setDoubleCheck(Boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public void setTokenETime(Float tokenETime) {
        this.tokenETime = tokenETime;
    }

    @Override
    public String toString() {
        return "AccountLoginItem{" +
                "token='" + token + '\'' +
                ", aid='" + aid + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", permission=" + permission +
                ", role=" + role +
                ", task=" + task +
                ", employeeId='" + employeeId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * token and aid follow the base fields; the Parcel constructor must read them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.token);
        dest.writeString(this.aid);
    }

    protected AccountLoginItem(Parcel in) {
        super(in);
        this.token = in.readString();
        this.aid = in.readString();
    }

    /**
     * Rebuilds AccountLoginItem instances from a Parcel.
     */
    public static final Creator<AccountLoginItem> CREATOR = new Creator<AccountLoginItem>() {
        @Override
        public AccountLoginItem createFromParcel(Parcel source) {
            return new AccountLoginItem(source);
        }

        @Override
        public AccountLoginItem[] newArray(int size) {
            return new AccountLoginItem[size];
        }
    };
}
