/*
 * Carries two strings through an Android Parcel. writeToParcel writes them in a fixed order, and
 * the Parcel constructor reads them back in that same order. CREATOR rebuilds the object from a
 * Parcel.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionId implements Parcelable {
    public String wxTransactionId;
    /**
     * Holds an amount that is already formatted for display, as in the inline sample, rather than
     * a number to calculate with.
     */
    public String formatPayMoney;//"¥198.00"

    public TransactionId() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must stay in the same order as the reads in the Parcel constructor, or the
        // two strings would be swapped.
        dest.writeString(this.wxTransactionId);
        dest.writeString(this.formatPayMoney);
    }

    protected TransactionId(Parcel in) {
        this.wxTransactionId = in.readString();
        this.formatPayMoney = in.readString();
    }

    public static final Creator<TransactionId> CREATOR = new Creator<TransactionId>() {
        @Override
        public TransactionId createFromParcel(Parcel source) {
            return new TransactionId(source);
        }

        @Override
        public TransactionId[] newArray(int size) {
            return new TransactionId[size];
        }
    };
}
