/*
 * Filters the inventory order list by a date range label, plus optional start and end dates, and
 * can cross Android components as a Parcelable. The parcel constructor reads fields in the exact
 * order writeToParcel writes them, so the two must change together.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Filter of the inventory order list: a date range (DebtReconciliationLabel.DateRange text) and,
 * for the custom range, its start and end dates.
 */
public class InventoryLabel implements Parcelable {
    public String dateRange;
    /**
     * Long rather than long, so null can mean no date set; getDefault leaves both dates null.
     */
    public Long startDate;
    public Long endDate;

    public static InventoryLabel getDefault() {
        InventoryLabel label = new InventoryLabel();
        label.dateRange = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return label;
    }

    public InventoryLabel() {
    }

    protected InventoryLabel(Parcel in) {
        dateRange = in.readString();
        // readValue restores the null that writeValue stored for a missing date, which a plain
        // long read could not.
        startDate = (Long) in.readValue(Long.class.getClassLoader());
        endDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateRange);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild labels from a parcel.
     */
    public static final Creator<InventoryLabel> CREATOR = new Creator<InventoryLabel>() {
        @Override
        public InventoryLabel createFromParcel(Parcel in) {
            return new InventoryLabel(in);
        }

        @Override
        public InventoryLabel[] newArray(int size) {
            return new InventoryLabel[size];
        }
    };
}
