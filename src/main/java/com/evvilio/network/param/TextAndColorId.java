/*
 * Pairs a text with an Android color resource id and passes both through a Parcel in a fixed
 * order, text first and then color.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;

public class TextAndColorId implements Parcelable {
    public String text;
    /**
     * Holds a color resource id, not a color value; the one-argument and no-argument constructors
     * leave it at 0, the null resource id.
     */
    @ColorRes
    public int colorId;

    public TextAndColorId(String text, @ColorRes int colorId) {
        this.text = text;
        this.colorId = colorId;
    }

    public TextAndColorId(String text) {
        this.text = text;
    }

    public TextAndColorId() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order; swapping either side would corrupt both
        // fields.
        dest.writeString(this.text);
        dest.writeInt(this.colorId);
    }

    protected TextAndColorId(Parcel in) {
        this.text = in.readString();
        this.colorId = in.readInt();
    }

    public static final Creator<TextAndColorId> CREATOR = new Creator<TextAndColorId>() {
        @Override
        public TextAndColorId createFromParcel(Parcel source) {
            return new TextAndColorId(source);
        }

        @Override
        public TextAndColorId[] newArray(int size) {
            return new TextAndColorId[size];
        }
    };
}
