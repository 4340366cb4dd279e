/*
 * Groups the entries recorded in one batch for a single goods item. Each entry holds a quantity or
 * a zhiNumber count, a piece count, a note and a time. The outer item owns a lazily created list
 * that entries are added to and removed from. Each entry builds display text from its own goods
 * item's unit and isEntireZhi flag. Both classes are Parcelable and write their fields in a fixed
 * order that their Parcel constructors read back, so each side must change together with the
 * other.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 批量录货的数据实体
 */

public class BatchBillingItem implements Parcelable {
    public GoodsItem goodsItem;
    /**
     * Stays null until the first add, so getBillingList can return null; isBillingListEmpty covers
     * both the null and the empty case.
     */
    private List<BillingData> billingList;

    public BatchBillingItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void addBillingData(BillingData data) {
        if (billingList == null) {
            billingList = new ArrayList<>();
        }
        billingList.add(data);
    }

    public void removeBillingData(BillingData data) {
        if (billingList != null) {
            // Removal relies on BillingData.equals, which is not overridden here, so only the same
            // instance is removed.
            billingList.remove(data);
        }
    }

    public List<BillingData> getBillingList() {
        return billingList;
    }

    public String getName() {
        // Delegates to the goods item, so goodsItem must be non-null.
        return goodsItem.getName();
    }

    /**
     * Empties the list but keeps the list object.
     */
    public void clear() {
        if (billingList != null) {
            billingList.clear();
        }
    }

    public boolean isBillingListEmpty() {
        return billingList == null || billingList.size() == 0;
    }

    public static class BillingData implements Parcelable {
        /**
         * A null value, not zero, marks a field as not entered. A quantity of 0 still counts as
         * data in hasBillingData.
         */
        public Double quantity;
        public Integer zhiNumber;
        public Integer pieceNumber;
        public String note;
        /**
         * Sort key for TimeComparator.
         */
        public long time;
        /**
         * Each entry keeps its own goods item. The display methods read its unit and isEntireZhi
         * flag, so it must be set before they are called.
         */
        public GoodsItem goodsItem;

        public BillingData() {

        }

        public String getName() {
            return goodsItem.getName();
        }

        public int getPieceNumber() {
            // A null piece count counts as zero.
            return pieceNumber == null ? 0 : pieceNumber;
        }

        public boolean hasBillingData() {
            // For isEntireZhi goods, either a quantity or a zhiNumber counts as data; otherwise
            // only a quantity does.
            if (goodsItem.isEntireZhi()) {
                return quantity != null || zhiNumber != null;
            } else {
                return quantity != null;
            }
        }

        /**
         * Returns null when nothing is entered; otherwise it returns the amount text, plus the
         * note after one space when the note has text. For isEntireZhi goods, a positive quantity
         * wins over zhiNumber. For example, a null quantity, zhiNumber 3 and an empty note give 3
         * followed by the ZHI unit value.
         */
        public String getQuantityAndNote() {
            if (!hasBillingData()) {
                return null;
            }
            String q;
            if (goodsItem.isEntireZhi()) {
                if (quantity != null && quantity > 0) {
                    q = NumberFormatUtils.formatThreeDecimals(quantity) + goodsItem.getUnit();
                } else if (zhiNumber != null && zhiNumber > 0) {
                    q = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                } else {
                    // Reached when the entered values are zero or negative. The amount is then
                    // empty, so an empty amount with note x joins to " x".
                    q = "";
                }
            } else {
                // hasBillingData guarantees quantity is non-null on this branch.
                q = NumberFormatUtils.formatThreeDecimals(quantity) + goodsItem.getUnit();
            }
            List<String> dataList = new ArrayList<>();
            dataList.add(q);
            if (!TextUtils.isEmpty(note)) {
                dataList.add(note);
            }
            return TextUtils.join(" ", dataList);
        }

        /**
         * Builds the same amount text as getQuantityAndNote, followed by a slash and the piece
         * count with the 件 suffix. For example, zhiNumber 3 with a null piece count gives 3, the
         * ZHI unit value, then /0件.
         */
        public String getQuantityAndPieceText() {
            if (!hasBillingData()){
                return null;
            }
            String q;
            if (goodsItem.isEntireZhi()) {
                if (quantity != null && quantity > 0) {
                    q = NumberFormatUtils.formatThreeDecimals(quantity) + goodsItem.getUnit();
                } else if (zhiNumber != null && zhiNumber > 0) {
                    q = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                } else {
                    q = "";
                }
            } else {
                q = NumberFormatUtils.formatThreeDecimals(quantity) + goodsItem.getUnit();
            }
            // Locale.CHINA fixes the formatting locale, and a null piece count prints as 0 through
            // getPieceNumber.
            return String.format(Locale.CHINA, "%s/%d件", q, getPieceNumber());
        }

        /**
         * Orders entries by ascending time. It compares explicitly instead of subtracting, so
         * large time gaps cannot overflow an int result.
         */
        public static class TimeComparator implements Comparator<BillingData> {
            @Override
            public int compare(BillingData c1, BillingData c2) {
                if (c1.time > c2.time) {
                    return 1;
                } else if (c1.time < c2.time) {
                    return -1;
                }
                return 0;
            }
        }

        public static final Parcelable.Creator<BillingData> CREATOR = new Parcelable.Creator<BillingData>() {
            @Override
            public BillingData createFromParcel(Parcel source) {
                return new BillingData(source);
            }

            @Override
            public BillingData[] newArray(int size) {
                return new BillingData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: the goods item, then a presence byte
            // plus value for quantity, zhiNumber and pieceNumber, then the note and the time.
            dest.writeParcelable(this.goodsItem, flags);
            if (this.quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.quantity);
            }
            if (this.zhiNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.zhiNumber);
            }
            if (this.pieceNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.pieceNumber);
            }
            dest.writeString(this.note);
            dest.writeLong(this.time);
        }

        /**
         * Reads the fields back in the exact order writeToParcel wrote them. A presence byte of 0
         * restores null.
         */
        protected BillingData(Parcel in) {
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            if (in.readByte() == 0) {
                this.quantity = null;
            } else {
                this.quantity = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.zhiNumber = null;
            } else {
                this.zhiNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                this.pieceNumber = null;
            } else {
                this.pieceNumber = in.readInt();
            }
            this.note = in.readString();
            this.time = in.readLong();
        }
    }

    public static final Parcelable.Creator<BatchBillingItem> CREATOR = new Parcelable.Creator<BatchBillingItem>() {
        @Override
        public BatchBillingItem createFromParcel(Parcel source) {
            return new BatchBillingItem(source);
        }

        @Override
        public BatchBillingItem[] newArray(int size) {
            return new BatchBillingItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        // writeTypedList writes each entry through its own writeToParcel. A null list is written
        // as a null marker, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.billingList);
    }

    protected BatchBillingItem(Parcel in) {
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.billingList = in.createTypedArrayList(BillingData.CREATOR);
    }
}
