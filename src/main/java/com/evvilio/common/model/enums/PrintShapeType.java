/*
 * Defines three print shapes, each with an integer code and a label, plus static code-to-label and
 * label-to-code lookups that yield null on no match, and Parcelable support. The parcel layout is
 * a presence byte, the code when present, then the label. CREATOR reads in that order, skips the
 * label and picks the constant by code alone, returning null when no constant has that code.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PrintShapeType implements Parcelable {

    Document(0, "单据"),
    Label(1, "标签"),
    Receipt(2, "小票");

    private Integer value;

    private String describe;

    PrintShapeType(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Checks run in declaration order; since codes 0, 1 and 2 are distinct, at most one branch
     * matches.
     */
    public static String getDescribe(Integer value) {
        if (Document.value.equals(value)) {
            return Document.describe;
        }
        if (Label.value.equals(value)) {
            return Label.describe;
        }
        if (Receipt.value.equals(value)) {
            return Receipt.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        if (Document.describe.equals(describe)) {
            return Document.value;
        }
        if (Label.describe.equals(describe)) {
            return Label.value;
        }
        if (Receipt.describe.equals(describe)) {
            return Receipt.value;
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
        // A flag byte precedes the int so the reader can tell a missing code apart from code 0.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.value);
        }
        dest.writeString(this.describe);
    }

    public static final Creator<PrintShapeType> CREATOR = new Creator<PrintShapeType>() {
        @Override
        public PrintShapeType createFromParcel(Parcel in) {
            Integer value = in.readByte() == 0 ? null : in.readInt();
            // The label is read only to keep the parcel position in step with writeToParcel; it is
            // not compared.
            in.readString();
            for (PrintShapeType type : PrintShapeType.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            // Reached for an absent code or one outside 0..2, e.g. 7.
            return null;
        }

        @Override
        public PrintShapeType[] newArray(int size) {
            return new PrintShapeType[size];
        }
    };
}
