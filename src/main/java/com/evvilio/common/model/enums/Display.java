/*
 * Two-valued enum with an Integer code and a label, which Android can pass through a Parcel by
 * ordinal.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum Display implements Parcelable {
    Display(0,"显示"),
    NotDisplay(1,"不显示");

    private Integer value;
    private String describe;

    Display(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // CREATOR reads the ordinal back
        parcel.writeInt(ordinal());
    }

    /**
     * The parcel carries the ordinal, not value, so reordering the constants changes which
     * constant a parcelled int restores; an int outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Creator<Display> CREATOR = new Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel parcel) {
            return Display.values()[parcel.readInt()];
        }

        @Override
        public Display[] newArray(int i) {
            return new Display[i];
        }
    };
}
