/*
 * Holds one date-range string and carries it through an Android Parcel. getDefault fills that
 * string with the ThisMonth description from DebtReconciliationLabel.DateRange.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseHistoryLabel implements Parcelable {
    public String dateRange;

    public PurchaseHistoryLabel() {
    }

    /**
     * Each call returns a new instance, so changing the result does not affect later defaults. The
     * stored value is the description text, not the enum constant.
     */
    public static PurchaseHistoryLabel getDefault() {
        PurchaseHistoryLabel defaultLabel = new PurchaseHistoryLabel();
        defaultLabel.dateRange = DebtReconciliationLabel.DateRange.ThisMonth.getDescribe();
        return defaultLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateRange);
    }

    protected PurchaseHistoryLabel(Parcel in) {
        this.dateRange = in.readString();
    }

    public static final Parcelable.Creator<PurchaseHistoryLabel> CREATOR = new Parcelable.Creator<PurchaseHistoryLabel>() {
        @Override
        public PurchaseHistoryLabel createFromParcel(Parcel source) {
            return new PurchaseHistoryLabel(source);
        }

        @Override
        public PurchaseHistoryLabel[] newArray(int size) {
            return new PurchaseHistoryLabel[size];
        }
    };
}
