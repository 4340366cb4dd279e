/*
 * Groups the entry records (GoodsInData) held under one GoodsItem, and gives each record a
 * slash-joined text summary and a Parcel form. The outer object creates its list lazily on the
 * first addData or addAllData call, so getDataList returns null until then, while isEmpty,
 * removeData, clear and indexOfData treat a null list as empty. indexOfData and
 * GoodsInDataComparator both go by uniqueKey, so records with equal keys share a position or
 * compare as equal. clone copies the list into a new ArrayList but shares the GoodsInData objects
 * and goodsItem with the original.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 入账的商品
 */
public class GoodsInItem implements Cloneable {
    // 商品信息
    public GoodsItem goodsItem;
    // 入账商品数据
    private List<GoodsInData> dataList;

    /**
     * The record list stays null here; only addData and addAllData create it.
     */
    public GoodsInItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Creates the list on first use and appends without checking uniqueKey, so a record with a key
     * already present is added again.
     */
    public void addData(GoodsInData goodsInData) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(goodsInData);
    }

    /**
     * Throws NullPointerException if goodsItem is null.
     */
    public String getGoodsName() {
        return goodsItem.getName();
    }

    /**
     * List.remove matches with equals, which GoodsInData does not override, so only the same
     * object is removed, not another record with the same uniqueKey.
     */
    public void removeData(GoodsInData goodsInData) {
        if (dataList != null) {
            dataList.remove(goodsInData);
        }
    }

    /**
     * Empties the list but keeps it non-null, so getDataList afterwards returns an empty list
     * rather than null.
     */
    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * 指定数据在列表中索引
     */
    public int indexOfData(GoodsInData goodsInData) {
        // Linear scan comparing the primitive long keys by value and returning the first match,
        // e.g. keys [5, 9, 9] searched with a record keyed 9 give 1; a null argument throws once
        // the list has an element.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); ++i) {
                GoodsInData data = dataList.get(i);
                if (data.uniqueKey == goodsInData.uniqueKey) {
                    return i;
                }
            }
        }

        // Reached when the list is null, empty, or holds no record with that key.
        return -1;
    }

    @Override
    public GoodsInItem clone() {
        try {
            // super.clone copies fields shallowly, so goodsItem and each GoodsInData are shared;
            // the fresh list lets the clone add or remove records without touching the original's
            // list, and a source with a null list yields a clone with an empty one.
            GoodsInItem clone = (GoodsInItem) super.clone();
            clone.dataList = new ArrayList<>();
            if (dataList != null) {
                clone.dataList.addAll(dataList);
            }
            return clone;
        } catch (CloneNotSupportedException ignored) {
            // Not possible
            throw new AssertionError();
        }
    }

    /**
     * A null list and a zero-size list both count as empty.
     */
    public boolean isEmpty() {
        if (dataList == null) {
            return true;
        }
        return dataList.size() == 0;
    }

    /**
     * The list is created even when the argument is null, so after any call getDataList is
     * non-null; a null argument adds nothing.
     */
    public void addAllData(List<GoodsInData> goodsInDataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (goodsInDataList != null) {
            dataList.addAll(goodsInDataList);
        }
    }

    //*******************************************************************
    // Comparator

    static public class GoodsInDataComparator implements Comparator<GoodsInData> {
        @Override
        public int compare(GoodsInData first, GoodsInData second) {
            // Sorts ascending by uniqueKey, e.g. keys 7 and 3 give 1 so 3 comes first; explicit
            // comparisons avoid the truncation a long subtraction cast to int would cause.
            if (first.uniqueKey > second.uniqueKey) {
                return 1;
            } else if (first.uniqueKey < second.uniqueKey) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 入账商品数据
     */
    public static class GoodsInData implements Parcelable {
        // 唯一关键词
        public long uniqueKey;
        // 入账时数量
        public Integer totalQuantity;
        // 已用数量
        public Integer usedQuantity;
        // 只数，可空
        public Integer zhiQuantity;
        // 剩余数量
        public Integer leftQuantity;
        // 预留数量
        public Integer reservedQuantity;
        // 件数，可空
        public Integer jianQuantity;
        // 单价
        public Double price;
        public String label;
        // 单据号
        public String code;
        // 描述
        public String description;
        // 商品信息
        public GoodsItem goodsItem;
        // 预约数量
        public Integer reserveAmount;
        // 请提数量
        public Integer payAmount;
        // 优惠
        public Integer discountAmount;
        // 税金
        public Integer taxAmount;
        // 总金额（元）
        public Integer totalPrice;

        /**
         * The caller's unitName is used only when the goods unit passes isNumberUnit and the
         * argument is non-empty; otherwise the goods unit is used. Parts are added in the order
         * quantity, zhi, jian, price and joined with "/", so with totalQuantity and zhiQuantity
         * null the result is just the formatted zero price followed by 元.
         */
        public String formatSummary(String unitName) {
            if (!GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())
                    || TextUtils.isEmpty(unitName)) {
                unitName = goodsItem.getUnit();
            }

            List<String> list = new ArrayList<>();

            // A null totalQuantity drops the part instead of showing zero; the field is read
            // directly, not through getTotalQuantity.
            if (totalQuantity != null) {
                list.add(OrderDisplayHelper.formatGoodsNumber(unitName, totalQuantity)
                        + unitName);
            }

            // The three branches add the same text; the else-if chain adds it at most once even
            // when several of isEntireZhi, isHairyBird and isPig are true.
            if (goodsItem.isEntireZhi() && zhiQuantity != null) {
                list.add(zhiQuantity + GoodsItem.WeightUnit.ZHI.getValue());
            } else if (goodsItem.isHairyBird() && zhiQuantity != null) { // 鸟类
                list.add(zhiQuantity + GoodsItem.WeightUnit.ZHI.getValue());
            } else if (goodsItem.isPig() && zhiQuantity != null) {  // 猪类
                list.add(zhiQuantity + GoodsItem.WeightUnit.ZHI.getValue());
            }

            // The jian part appears only for isEntireZhi goods, after the zhi part.
            if (goodsItem.isEntireZhi() && jianQuantity != null) {
                list.add(jianQuantity + GoodsItem.WeightUnit.JIAN.getValue());
            }

            // The price part is always present; a null totalPrice is formatted as 0.
            list.add(NumberFormatUtils.formatPrice(totalPrice != null ? totalPrice : 0) + "元");

            return TextUtils.join("/", list);
        }

        public String getCode() {
            return code;
        }

        /**
         * Returns 0 for null without storing it, unlike getLeftQuantity, getTotalQuantity,
         * getPayAmount and getTotalPrice, which write 0 back into the field.
         */
        public Integer getUsedQuantity() {
            return usedQuantity == null ? 0 : usedQuantity;
        }

        public Integer getLeftQuantity() {
            // Writing 0 back means a later writeToParcel sends flag 1 and value 0 instead of the
            // null flag.
            if (leftQuantity == null) {
                leftQuantity = 0;
            }
            return leftQuantity;
        }

        public GoodsInData() {
        }

        public String getGoodsName() {
            return goodsItem.getName();
        }

        /**
         * After this call the field is 0 rather than null, so formatSummary then shows a zero
         * quantity part.
         */
        public Integer getTotalQuantity() {
            if (totalQuantity == null) {
                totalQuantity = 0;
            }
            return totalQuantity;
        }

        /**
         * 请提数量
         */
        public Integer getPayAmount() {
            // Same write-back default as getTotalQuantity.
            if (payAmount == null) {
                payAmount = 0;
            }
            return payAmount;
        }

        public int getRemainQuantity() {
            // Null fields count as 0, e.g. total 10 and used 3 give 7; the result goes negative
            // when used exceeds total, and a null totalQuantity is set to 0 as a side effect.
            return getTotalQuantity() - getUsedQuantity();
        }

        public Integer getTotalPrice() {
            // formatSummary reads the field directly, so it only sees this 0 after the getter has
            // run.
            if (totalPrice == null) {
                totalPrice = 0;
            }
            return totalPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes goodsItem, then each nullable number as a flag byte 0 for null or 1 followed
            // by its value, then the strings and uniqueKey; the Parcel constructor must read in
            // exactly this order, so a new field goes in at the same position in both.
            dest.writeParcelable(this.goodsItem, flags);
            if (this.totalQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.totalQuantity);
            }
            if (this.usedQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.usedQuantity);
            }
            if (this.zhiQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.zhiQuantity);
            }
            if (this.leftQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.leftQuantity);
            }
            if (this.reservedQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.reservedQuantity);
            }
            if (this.jianQuantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.jianQuantity);
            }
            if (this.price == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.price);
            }
            dest.writeString(this.label);
            dest.writeString(this.code);
            dest.writeString(this.description);
            // uniqueKey is a primitive long, so no flag byte precedes it.
            dest.writeLong(this.uniqueKey);
            if (this.reserveAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.reserveAmount);
            }
            if (this.payAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.payAmount);
            }
            if (this.discountAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.discountAmount);
            }
            if (this.taxAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.taxAmount);
            }
            if (this.totalPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.totalPrice);
            }
        }

        protected GoodsInData(Parcel in) {
            // Mirrors writeToParcel step for step; reading one flag or value out of order shifts
            // every later read.
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            if (in.readByte() == 0) {
                this.totalQuantity = null;
            } else {
                this.totalQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.usedQuantity = null;
            } else {
                this.usedQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.zhiQuantity = null;
            } else {
                this.zhiQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.leftQuantity = null;
            } else {
                this.leftQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.reservedQuantity = null;
            } else {
                this.reservedQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.jianQuantity = null;
            } else {
                this.jianQuantity = in.readInt();
            }
            if (in.readByte() == 0) {
                this.price = null;
            } else {
                this.price = in.readDouble();
            }
            this.label = in.readString();
            this.code = in.readString();
            this.description = in.readString();
            this.uniqueKey = in.readLong();
            if (in.readByte() == 0) {
                this.reserveAmount = null;
            } else {
                this.reserveAmount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.payAmount = null;
            } else {
                this.payAmount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.discountAmount = null;
            } else {
                this.discountAmount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.taxAmount = null;
            } else {
                this.taxAmount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.totalPrice = null;
            } else {
                this.totalPrice = in.readInt();
            }
        }

        /**
         * The Parcel framework calls createFromParcel to rebuild a record through the protected
         * constructor.
         */
        public static final Creator<GoodsInData> CREATOR = new Creator<GoodsInData>() {
            @Override
            public GoodsInData createFromParcel(Parcel source) {
                return new GoodsInData(source);
            }

            @Override
            public GoodsInData[] newArray(int size) {
                return new GoodsInData[size];
            }
        };
    }

    /**
     * Returns the live list, not a copy, so caller changes alter this item; null until addData or
     * addAllData runs.
     */
    public List<GoodsInData> getDataList() {
        return dataList;
    }
}
