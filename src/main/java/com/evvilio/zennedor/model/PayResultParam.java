/*
 * Carries a payment result as three strings, code, hint and an optional reason, in Parcelable form
 * so it can travel in a Parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultParam implements Parcelable {
    public String code;
    public String hint;
    public String reason;

    /**
     * Leaves reason null.
     */
    public PayResultParam(String code, String hint) {
        this(code, hint, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.hint);
        dest.writeString(this.reason);
    }

    public PayResultParam() {
    }

    public PayResultParam(String code, String hint, String reason) {
        this.code = code;
        this.hint = hint;
        this.reason = reason;
    }

    /**
     * Reads code, hint and reason in the order writeToParcel writes them; changing one side alone
     * breaks the other.
     */
    protected PayResultParam(Parcel in) {
        this.code = in.readString();
        this.hint = in.readString();
        this.reason = in.readString();
    }

    public static final Creator<PayResultParam> CREATOR = new Creator<PayResultParam>() {
        @Override
        public PayResultParam createFromParcel(Parcel source) {
            return new PayResultParam(source);
        }

        @Override
        public PayResultParam[] newArray(int size) {
            return new PayResultParam[size];
        }
    };
}
