/*
 * A stock movement direction, in or out, made Parcelable so it can be passed in a Parcel as its
 * ordinal.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum StockAction implements Parcelable {
    InStock,
    OutStock;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // createFromParcel indexes values() with this int, so both sides rely on the same constant
        // order.
        parcel.writeInt(ordinal());
    }

    public static final Creator<StockAction> CREATOR = new Creator<StockAction>() {

        @Override
        public StockAction createFromParcel(Parcel p) {
            return StockAction.values()[p.readInt()];
        }

        @Override
        public StockAction[] newArray(int i) {
            return new StockAction[i];
        }
    };
}
