/*
 * Enumerates billing-time choices, each pairing a numeric code with a display label, and converts
 * between code, label and constant. Lookups return null when nothing matches. The enum is
 * Parcelable, so a constant can travel in an Android Parcel: it is written as its ordinal and
 * restored by indexing values().
 */
package com.evvilio.network.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum BillingTime implements Parcelable {
    CurrentTime(0, "当前时间"),
    DayShift(1, "白班"),
    NightShift(2, "晚班"),
    ;
    private int value;
    private String describe;

    BillingTime(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    /**
     * Maps a numeric code to its label; an unknown code yields null.
     */
    public static String getDescribe(int value) {
        if (CurrentTime.value == value) return CurrentTime.describe;
        if (DayShift.value == value) return DayShift.describe;
        if (NightShift.value == value) return NightShift.describe;
        return null;
    }

    /**
     * Returns a boxed Integer so that a label with no match yields null instead of a valid code. A
     * null describe also yields null, because equals is called on each constant's label.
     */
    public static Integer getValue(String describe) {
        if (CurrentTime.describe.equals(describe)) return CurrentTime.value;
        if (DayShift.describe.equals(describe)) return DayShift.value;
        if (NightShift.describe.equals(describe)) return NightShift.value;
        return null;
    }

    public static BillingTime getEnum(String describe) {
        for (BillingTime type : values()) {
            if (type.describe.equals(describe)) return type;
        }
        return null;
    }

    public static BillingTime getEnum(int value) {
        for (BillingTime type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not value. createFromParcel reads it back as an index into values(),
        // so reordering the constants changes how a written parcel decodes.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<BillingTime> CREATOR = new Creator<BillingTime>() {
        @Override
        public BillingTime createFromParcel(Parcel in) {
            // An int outside 0 to 2 makes the array access throw ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public BillingTime[] newArray(int size) {
            return new BillingTime[size];
        }
    };
}
