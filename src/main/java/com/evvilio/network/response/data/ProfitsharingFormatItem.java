/*
 * Holds one profit-sharing row as three display strings (party name, share and price description)
 * and implements Parcelable, so the row can be written to and rebuilt from a Parcel.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfitsharingFormatItem implements Parcelable {
    /**
     * 门店(分成方)
     */
    public String partyName;
    /**
     * 占比
     */
    public String account;
    /**
     * 价格情况
     */
    public String price;

    public ProfitsharingFormatItem() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order name, share, price, and the Parcel constructor reads
        // them back in that order. Reordering one side without the other would swap the fields
        // with no error.
        dest.writeString(this.partyName);
        dest.writeString(this.account);
        dest.writeString(this.price);
    }

    protected ProfitsharingFormatItem(Parcel in) {
        this.partyName = in.readString();
        this.account = in.readString();
        this.price = in.readString();
    }

    public static final Parcelable.Creator<ProfitsharingFormatItem> CREATOR = new Parcelable.Creator<ProfitsharingFormatItem>() {
        @Override
        public ProfitsharingFormatItem createFromParcel(Parcel source) {
            return new ProfitsharingFormatItem(source);
        }

        @Override
        public ProfitsharingFormatItem[] newArray(int size) {
            return new ProfitsharingFormatItem[size];
        }
    };
}
