/*
 * Wraps one string as a Parcelable page argument. writeToParcel writes it and the Parcel
 * constructor reads it back.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文本参数
 */
public class TextPP extends PageParam implements Parcelable {
    public String text;

    public TextPP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // null is written as a null string and read back as null.
        dest.writeString(this.text);
    }

    public TextPP(String text) {
        this.text = text;
    }

    protected TextPP(Parcel in) {
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextPP> CREATOR = new Parcelable.Creator<TextPP>() {
        @Override
        public TextPP createFromParcel(Parcel source) {
            return new TextPP(source);
        }

        @Override
        public TextPP[] newArray(int size) {
            return new TextPP[size];
        }
    };
}
