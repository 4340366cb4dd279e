/*
 * Passes a pid and an initial text as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the two strings in the same order, pid first, or the values swap on the receiving side.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

public class AddCommonWordPP extends BaseParcelParam implements Parcelable,Cloneable {

    public String pid;

    public String initText;

    public AddCommonWordPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.initText);
    }

    protected AddCommonWordPP(Parcel in) {
        this.pid = in.readString();
        this.initText = in.readString();
    }

    public static final Creator<AddCommonWordPP> CREATOR = new Creator<AddCommonWordPP>() {
        @Override
        public AddCommonWordPP createFromParcel(Parcel source) {
            return new AddCommonWordPP(source);
        }

        @Override
        public AddCommonWordPP[] newArray(int size) {
            return new AddCommonWordPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AddCommonWordPP clone() {
        // The AssertionError turns the checked CloneNotSupportedException into an unchecked error,
        // so callers of clone need no try/catch.
        try {
            return (AddCommonWordPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
