/*
 * Holds an IntelliSalesLabel and six boolean show flags, and round-trips them through a Parcel.
 * Each flag is packed as one byte, 1 for true and 0 for false, after the label.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.IntelliSalesLabel;

/**
 * Which custom sections IntelliSalesFilterFragment shows; every flag starts false.
 */
public class IntelliSalesFilterPP extends BaseParcelParam implements Parcelable {

    public IntelliSalesLabel label;

    /**
     * Each flag stays false until set directly on the field, since the only public constructor
     * sets nothing.
     */
    public boolean showCustomOrderPeriod;
    public boolean showCustomRoute;
    public boolean showCustomerArea;
    public boolean showCustomerSeller;
    public boolean showCustomOrderTime;
    public boolean showCustomSortType;

    public IntelliSalesFilterPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.label, flags);
        // The six flag bytes follow the label in declaration order; the Parcel constructor reads
        // them in that same order, so swapping two writes would swap two flags on the receiving
        // side.
        dest.writeByte(this.showCustomOrderPeriod ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomRoute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomerArea ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomerSeller ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomOrderTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomSortType ? (byte) 1 : (byte) 0);
    }

    protected IntelliSalesFilterPP(Parcel in) {
        // The label must be read first because it was written first; IntelliSalesLabel's class
        // loader resolves the class name stored with it.
        this.label = in.readParcelable(IntelliSalesLabel.class.getClassLoader());
        // Any nonzero byte reads as true.
        this.showCustomOrderPeriod = in.readByte() != 0;
        this.showCustomRoute = in.readByte() != 0;
        this.showCustomerArea = in.readByte() != 0;
        this.showCustomerSeller = in.readByte() != 0;
        this.showCustomOrderTime = in.readByte() != 0;
        this.showCustomSortType = in.readByte() != 0;
    }

    public static final Creator<IntelliSalesFilterPP> CREATOR = new Creator<IntelliSalesFilterPP>() {
        @Override
        public IntelliSalesFilterPP createFromParcel(Parcel source) {
            return new IntelliSalesFilterPP(source);
        }

        @Override
        public IntelliSalesFilterPP[] newArray(int size) {
            return new IntelliSalesFilterPP[size];
        }
    };
}
