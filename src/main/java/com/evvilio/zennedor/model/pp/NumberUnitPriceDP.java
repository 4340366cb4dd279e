/*
 * Describes an entry for a quantity and a unit price: a title, a unit, a label for each value, and
 * the two values as nullable Integers. Each value crosses the parcel as a presence byte, plus an
 * int when present. The Parcel constructor reads the strings and markers in the same sequence
 * writeToParcel wrote them.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;

public class NumberUnitPriceDP extends  BaseDataParam  implements Parcelable{

    public String title;
    public String unit;
    public String numberTag;

    public Integer number;

    public String unitPriceTag;

    public Integer unitPrice;

    public NumberUnitPriceDP() {
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.numberTag);
        // For example, number null and unitPrice 150 write byte 0 for number, then the
        // unitPriceTag string, then byte 1 and int 150.
        if (this.number == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.number);
        }
        dest.writeString(this.unitPriceTag);
        if (this.unitPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.unitPrice);
        }
    }

    protected NumberUnitPriceDP(Parcel in) {
        this.title = in.readString();
        this.unit = in.readString();
        this.numberTag = in.readString();
        // A 0 marker means no int was written, so the next read must be the unitPriceTag string.
        if (in.readByte() == 0) {
            this.number = null;
        } else {
            this.number = in.readInt();
        }
        this.unitPriceTag = in.readString();
        if (in.readByte() == 0) {
            this.unitPrice = null;
        } else {
            this.unitPrice = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NumberUnitPriceDP> CREATOR = new Parcelable.Creator<NumberUnitPriceDP>() {
        @Override
        public NumberUnitPriceDP createFromParcel(Parcel source) {
            return new NumberUnitPriceDP(source);
        }

        @Override
        public NumberUnitPriceDP[] newArray(int size) {
            return new NumberUnitPriceDP[size];
        }
    };
}
