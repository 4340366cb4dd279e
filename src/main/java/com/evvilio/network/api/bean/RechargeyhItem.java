/*
 * Holds two nullable Double amounts, gift and recharge, and passes them between Android components
 * through a Parcel. Equality and the hash code use both values, and a null matches only another
 * null.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeyhItem implements Parcelable {
    public Double gift;
    public Double recharge;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly this class, so an instance of a subclass never equals a RechargeyhItem,
        // even when both amounts match.
        if (o == null || RechargeyhItem.class != o.getClass()) return false;

        RechargeyhItem that = (RechargeyhItem) o;

        if (gift != null ? !gift.equals(that.gift) : that.gift != null) return false;
        return recharge != null ? recharge.equals(that.recharge) : that.recharge == null;
    }

    @Override
    public int hashCode() {
        int result = gift != null ? gift.hashCode() : 0;
        // Combines the two hashes with the factor 31, and a null adds 0, so two items whose
        // amounts are both null hash to 0 and are also equal.
        result = 31 * result + (recharge != null ? recharge.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Double survives the round trip and
        // reads back as null.
        dest.writeValue(this.gift);
        dest.writeValue(this.recharge);
    }

    public RechargeyhItem() {
    }

    protected RechargeyhItem(Parcel in) {
        // Reads must follow the write order, gift and then recharge; swapping them on one side
        // silently exchanges the two amounts.
        this.gift = (Double) in.readValue(Double.class.getClassLoader());
        this.recharge = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<RechargeyhItem> CREATOR = new Parcelable.Creator<RechargeyhItem>() {
        @Override
        public RechargeyhItem createFromParcel(Parcel source) {
            return new RechargeyhItem(source);
        }

        @Override
        public RechargeyhItem[] newArray(int size) {
            return new RechargeyhItem[size];
        }
    };
}
