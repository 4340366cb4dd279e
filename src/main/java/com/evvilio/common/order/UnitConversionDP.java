/*
 * Carries a source unit, a target unit and a UnitConversion value to a dialog across a Parcel. The
 * two unit strings are written first and the conversion object last, and the Parcel constructor
 * reads them in the same order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.UnitConversion;

/**
 * 换算值对话框参数
 */
public class UnitConversionDP extends BaseDataParam implements Parcelable {
    public String fromUnit;
    public String toUnit;
    public UnitConversion conversion;

    public UnitConversionDP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both unit strings may be null; they round-trip unchanged.
        dest.writeString(this.fromUnit);
        dest.writeString(this.toUnit);
        dest.writeParcelable(this.conversion, flags);
    }

    protected UnitConversionDP(Parcel in) {
        this.fromUnit = in.readString();
        this.toUnit = in.readString();
        // Reads the nested conversion with UnitConversion's class loader so its concrete class can
        // be found.
        this.conversion = in.readParcelable(UnitConversion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UnitConversionDP> CREATOR = new Parcelable.Creator<UnitConversionDP>() {
        @Override
        public UnitConversionDP createFromParcel(Parcel source) {
            return new UnitConversionDP(source);
        }

        @Override
        public UnitConversionDP[] newArray(int size) {
            return new UnitConversionDP[size];
        }
    };
}
