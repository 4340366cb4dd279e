/*
 * Holds the filter choices for a price-maintenance view and passes them between Android components
 * as a Parcelable. The choices are a billing-time description, optional start and end dates, and a
 * goods-range description. getDefault fills the two strings from enum descriptions. GoodsRange
 * converts the stored goods-range description to and from its int code. writeToParcel and the
 * Parcel constructor must keep the same field order, or fields would be read into the wrong slots.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceMaintainLabel implements Parcelable {

    public String billingTime;//开单时间
    public Long startDate;//开始日期
    public Long endDate;//结束日期
    public String goodsRange;//商品范围

    /**
     * Only the two display strings are set here; startDate and endDate stay null, so a default
     * label carries no date bounds.
     */
    public static PriceMaintainLabel getDefault() {
        PriceMaintainLabel label = new PriceMaintainLabel();
        label.billingTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        label.goodsRange = GoodsRange.BillingGoods.getDescribe();
        return label;
    }

    public String getBillingTime() {
        return billingTime;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String getGoodsRange() {
        return goodsRange;
    }

    public Long getStartDate() {
        return startDate;
    }

    public enum GoodsRange {
        All(-1, "全部"),
        BillingGoods(0, "开单商品"),
        ShelfGoods(1, "上架商品");

        GoodsRange(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private int value;
        private String describe;

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear match on the int code; any code other than -1, 0 or 1 returns null rather than a
         * fallback description.
         */
        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            } else if (BillingGoods.value == value) {
                return BillingGoods.describe;
            } else if (ShelfGoods.value == value) {
                return ShelfGoods.describe;
            }
            return null;
        }


        /**
         * Inverse of getDescribe(int); equals is called on the constant side, so a null describe
         * just falls through to the null result.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe)) {
                return All.value;
            } else if (BillingGoods.describe.equals(describe)) {
                return BillingGoods.value;
            } else if (ShelfGoods.describe.equals(describe)) {
                return ShelfGoods.value;
            }
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billingTime);
        // Each nullable Long is written as a presence byte (0 absent, 1 present), followed by the
        // long only when present, so the reader consumes exactly what was written.
        if (this.startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startDate);
        }
        if (this.endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endDate);
        }
        dest.writeString(this.goodsRange);
    }

    public PriceMaintainLabel() {
    }

    /**
     * Reads in the same order writeToParcel writes: string, flagged startDate, flagged endDate,
     * string.
     */
    protected PriceMaintainLabel(Parcel in) {
        this.billingTime = in.readString();
        if (in.readByte() == 0) {
            this.startDate = null;
        } else {
            this.startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endDate = null;
        } else {
            this.endDate = in.readLong();
        }
        this.goodsRange = in.readString();
    }

    public static final Creator<PriceMaintainLabel> CREATOR = new Creator<PriceMaintainLabel>() {
        @Override
        public PriceMaintainLabel createFromParcel(Parcel source) {
            return new PriceMaintainLabel(source);
        }

        @Override
        public PriceMaintainLabel[] newArray(int size) {
            return new PriceMaintainLabel[size];
        }
    };
}
