package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.IntelliSalesLabel;

public class IntelliSalesFilterPP extends BaseParcelParam implements Parcelable {

    public IntelliSalesLabel label;

    public boolean selected;
    public boolean enabled;
    public boolean checkedOnly;
    public boolean unchecked;
    public boolean favorite;
    public boolean hidden;

    /**
     * All flags default to false.
     */
    public IntelliSalesFilterPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After label, each flag takes one byte: 1 for true, 0 for false. The bytes carry no names, so
     * the order selected, enabled, checkedOnly, unchecked, favorite, hidden must match the Parcel
     * constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.label, flags);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkedOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }

    /**
     * Any non-zero byte reads as true, and a null label reads back as null.
     */
    protected IntelliSalesFilterPP(Parcel in) {
        this.label = in.readParcelable(IntelliSalesLabel.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.checkedOnly = in.readByte() != 0;
        this.unchecked = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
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
