/*
 * Describes one line item with a name, a count and several prices and discount factors, and can be
 * passed through an Android Parcel. The discount getters return only factors in (0, 1] and fall
 * back to 1, and ClassComparator orders items by count.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class ItemNoteDetail implements Parcelable {
    String name;
    double count;
    double originalPrice;
    double settlementPrice;
    /**
     * price and the two discounts are boxed Double, so a missing JSON value stays null; the other
     * numbers are primitives and default to 0.
     */
    Double price;

    @SerializedName("m_discount")
    Double discount;
    @SerializedName("p_discount")
    Double pDiscount;
    /**
     * 用于记录改变增减量
     */
    public int deltaCount;
    public ItemNoteDetail() {
    }

    public double getCount() {
        return count;
    }

    public int getDeltaCount() {
        return deltaCount;
    }

    public Double getDiscount() {
        // Accepts the stored factor only when it is above 0 and at most 1; null, 0, negatives and
        // values over 1 all give 1. For example, 0.85 returns 0.85 while 1.2 returns 1.
        return (discount != null && discount > 0 && discount <= 1 ? discount : 1);
    }

    public String getName() {
        return name;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public Double getPrice() {
        return price;
    }

    public double getSettlementPrice() {
        return settlementPrice;
    }

    public Double getpDiscount() {
        // Uses the same range rule as getDiscount, applied to the p_discount value; this class has
        // no setter for it.
        return (pDiscount != null && pDiscount > 0 && pDiscount <= 1 ? pDiscount : 1);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeltaCount(int deltaCount) {
        this.deltaCount = deltaCount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setSettlementPrice(double settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order and must match the Parcel constructor
        // exactly; writeValue is used for the Double fields so that null survives the trip.
        dest.writeString(this.name);
        dest.writeDouble(this.count);
        dest.writeValue(this.price);
        dest.writeValue(this.discount);
        dest.writeValue(this.pDiscount);
        dest.writeDouble(this.settlementPrice);
        dest.writeDouble(this.originalPrice);
        dest.writeInt(this.deltaCount);
    }

    public ItemNoteDetail(String name, double count) {
        this.name = name;
        this.count = count;
    }

    protected ItemNoteDetail(Parcel in) {
        this.name = in.readString();
        this.count = in.readDouble();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.discount = (Double) in.readValue(Double.class.getClassLoader());
        this.pDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.settlementPrice = in.readDouble();
        this.originalPrice = in.readDouble();
        this.deltaCount = in.readInt();
    }

    public static final Creator<ItemNoteDetail> CREATOR = new Creator<ItemNoteDetail>() {
        @Override
        public ItemNoteDetail createFromParcel(Parcel source) {
            return new ItemNoteDetail(source);
        }

        @Override
        public ItemNoteDetail[] newArray(int size) {
            return new ItemNoteDetail[size];
        }
    };

    public static class ClassComparator implements Comparator<ItemNoteDetail> {

        @Override
        public int compare(ItemNoteDetail o1, ItemNoteDetail o2) {

            double diff = o1.getCount() - o2.getCount();
            // Turns the double difference into -1, 0 or 1 for ascending count order; for counts
            // 2.5 and 1, the difference 1.5 gives 1, so the 2.5 item sorts after.
            return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
        }
    }
}
