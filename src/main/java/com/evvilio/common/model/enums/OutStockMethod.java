/*
 * A stock-out method, stored as a code and label, that can also be passed inside an Android
 * Parcel. writeToParcel stores only the ordinal, and CREATOR reads it back by index into values().
 * The writer and reader must therefore share the same declaration order, and reordering or
 * removing constants changes what a written parcel decodes to.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出库方式
 */
public enum OutStockMethod implements Parcelable {
    SalesOutStock(0, "销货出库"),
    ManualOutStock(1, "手动出库");

    private String describe;
    private Integer value;

    OutStockMethod(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static final Creator<OutStockMethod> CREATOR = new Creator<OutStockMethod>() {
        @Override
        public OutStockMethod createFromParcel(Parcel in) {
            // An int outside 0 to 1 throws ArrayIndexOutOfBoundsException here.
            return OutStockMethod.values()[in.readInt()];
        }

        @Override
        public OutStockMethod[] newArray(int size) {
            return new OutStockMethod[size];
        }
    };

    public static OutStockMethod getEnum(String describe) {
        for (OutStockMethod item : values()) {
            if (item.describe.equals(describe)) {
                return item;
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
        // Writes the ordinal, not the value field; the two happen to match for both current
        // entries.
        dest.writeInt(this.ordinal());
    }
}
