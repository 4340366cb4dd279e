/*
 * Defines two receipt font sizes, each with an integer code and a label, plus static lookups by
 * code or label that return null on no match, and Parcelable support. getEnum is shared with the
 * parcel reader. CREATOR reads the presence byte, the optional code and the label in
 * writeToParcel's order, then resolves the constant through getEnum, so a missing or unknown code
 * comes back as null.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum ReceiptFontSize implements Parcelable {

    Default(0, "默认"),
    Large(1, "大");

    private Integer value;

    private String describe;

    ReceiptFontSize(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String getDescribe(Integer value) {
        for (ReceiptFontSize item : values()) {
            if (item.value.equals(value)) {
                return item.describe;
            }
        }
        return null;
    }

    /**
     * Calls equals on each constant's value, so a null argument matches nothing and returns null.
     */
    public static ReceiptFontSize getEnum(Integer value) {
        for (ReceiptFontSize item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    public static Integer getValue(String describe) {
        for (ReceiptFontSize item : values()) {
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
        // Flag byte 0 means no int follows; byte 1 means the code comes next.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.value);
        }
        dest.writeString(this.describe);
    }

    public static final Creator<ReceiptFontSize> CREATOR = new Creator<ReceiptFontSize>() {
        @Override
        public ReceiptFontSize createFromParcel(Parcel in) {
            Integer code = in.readByte() == 0 ? null : in.readInt();
            // Consumed only to advance past the label written last.
            in.readString();
            return getEnum(code);
        }

        @Override
        public ReceiptFontSize[] newArray(int size) {
            return new ReceiptFontSize[size];
        }
    };
}
