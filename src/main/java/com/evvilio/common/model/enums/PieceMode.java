/*
 * Maps two piece modes to an integer code and a display label, with static lookups in both
 * directions that return null when nothing matches, and makes the constants Parcelable.
 * writeToParcel writes a presence byte, then the code if present, then the label. CREATOR reads
 * the same fields in that order, discards the label and returns the constant whose code equals the
 * one read, so the label in the parcel never decides the result.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PieceMode implements Parcelable{

    SinglePieceMode(0, "单件模式"),
    MultiPieceMode(1, "多件模式");


    private Integer value;

    private String describe;

    PieceMode(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Calls equals on the constant's value, so a null argument fails both checks and yields null.
     */
    public static String getDescribe(Integer value) {
        if (SinglePieceMode.value.equals(value)) {
            return SinglePieceMode.describe;
        }
        if (MultiPieceMode.value.equals(value)) {
            return MultiPieceMode.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        if (SinglePieceMode.describe.equals(describe)) {
            return SinglePieceMode.value;
        }
        if (MultiPieceMode.describe.equals(describe)) {
            return MultiPieceMode.value;
        }
        return null;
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
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte 0 means no code follows; the reader uses this flag to decide whether to
        // call readInt.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.value);
        }
        dest.writeString(this.describe);
    }

    public static final Creator<PieceMode> CREATOR = new Creator<PieceMode>() {
        @Override
        public PieceMode createFromParcel(Parcel in) {
            // Reads must mirror writeToParcel's order: flag byte, optional int, then the label
            // string, which is consumed only to advance the parcel.
            Integer code = in.readByte() != 0 ? in.readInt() : null;
            in.readString();
            for (PieceMode mode : PieceMode.values()) {
                if (mode.value.equals(code)) {
                    return mode;
                }
            }
            // Reached when the code was absent or unknown, e.g. a parcel carrying code 5.
            return null;
        }

        @Override
        public PieceMode[] newArray(int size) {
            return new PieceMode[size];
        }
    };
}
