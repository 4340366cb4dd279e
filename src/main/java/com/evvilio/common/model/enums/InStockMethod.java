/*
 * Two-valued enum pairing an Integer code with a label; getEnum finds a constant by its label, and
 * an Android Parcel carries a constant as its ordinal.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum InStockMethod implements Parcelable {
    GoodsInInStock(0,"进货入库"),
    ManualInStock(1,"手动入库");

    private Integer value;
    private String describe;

    InStockMethod(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Scans values() with equals on the stored label; a null or unknown label returns null.
     */
    public static InStockMethod getEnum(String describe) {
        InStockMethod find = null;
        for (InStockMethod item: values()) {
            if (item.describe.equals(describe)) {
                find = item;
                break;
            }
        }
        return find;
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

    /**
     * Writes ordinal(), not value, so the CREATOR below must index values() with it. Reordering
     * the constants changes which one a written int restores.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }

    public static final Creator<InStockMethod> CREATOR = new Creator<InStockMethod>() {

        @Override
        public InStockMethod createFromParcel(Parcel p) {
            return InStockMethod.values()[p.readInt()];
        }

        @Override
        public InStockMethod[] newArray(int i) {
            return new InStockMethod[i];
        }
    };
}
