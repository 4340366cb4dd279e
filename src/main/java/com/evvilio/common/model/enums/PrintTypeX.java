/*
 * Pairs two printer kinds with an integer code and a label, looks either one up from the other by
 * scanning values(), and makes the constants Parcelable. Lookups return null when nothing matches.
 * Writing stores a presence flag, the code and the label; reading consumes all three in the same
 * order but resolves the constant from the code alone.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PrintTypeX implements Parcelable {

    PinPrinter(0, "针式打印机"),
    ReceiptPrinter(1, "小票打印机");

    private Integer value;

    private String describe;

    PrintTypeX(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Loops over values() rather than naming each constant, so a constant added later is found
     * without editing this method.
     */
    public static String getDescribe(Integer value) {
        for (PrintTypeX item : values()) {
            if (item.value.equals(value)) {
                return item.describe;
            }
        }
        return null;
    }

    public static Integer getValue(String describe) {
        for (PrintTypeX item : values()) {
            if (item.describe.equals(describe)) {
                return item.value;
            }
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
        // Byte 0 signals an absent code; byte 1 is followed by the int.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.value);
        }
        dest.writeString(this.describe);
    }

    public static final Creator<PrintTypeX> CREATOR = new Creator<PrintTypeX>() {
        @Override
        public PrintTypeX createFromParcel(Parcel in) {
            Integer value = in.readByte() == 0 ? null : in.readInt();
            // The label is read and dropped only to keep the read position aligned with the write
            // order.
            in.readString();
            for (PrintTypeX item : values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public PrintTypeX[] newArray(int size) {
            return new PrintTypeX[size];
        }
    };
}
