/*
 * Models one goods entry with its list of per-order sales lines, each of which can be checked, and
 * keeps the entry's sales total and order count tied to those lines. checkedAll and unCheckedAll
 * set every child flag together with the entry's own, while checkedPart recomputes the totals from
 * whichever children are checked. A comparator orders entries by similarity ratio, and both
 * classes serialize through Parcel with matching write and read orders.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class CheckableOrderGoods implements Parcelable {

    public int type;
    public Integer gid;
    public String goodsName;
    /**
     * Compared by absolute value in SimilarityRatioComparator, so its sign does not affect
     * ordering.
     */
    public int similarityRatio;
    public String unit;
    public boolean checked;
    //销售总额
    public int salesAmount;
    //销售单数
    public int salesOrderNumber;

    /**
     * The children that the check methods sum into salesAmount and salesOrderNumber.
     */
    public List<CheckableGoodsAndOrder> goodsOrderList;

    public static class CheckableGoodsAndOrder implements Parcelable {
        public String clientName;
        public long finishTime;
        public int type;
        public GoodsSort sortedItem;
        public String unit;
        public int salesAmount;

        public boolean checked;

        public CheckableGoodsAndOrder() {
        }

        /**
         * Field order here, starting with the checked byte, must match the Parcel constructor
         * below exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
            dest.writeString(this.clientName);
            dest.writeLong(this.finishTime);
            dest.writeInt(this.type);
            dest.writeString(this.unit);
            dest.writeInt(this.salesAmount);
            dest.writeParcelable(this.sortedItem, flags);
        }

        protected CheckableGoodsAndOrder(Parcel in) {
            this.checked = in.readByte() != 0;
            this.clientName = in.readString();
            this.finishTime = in.readLong();
            this.type = in.readInt();
            this.unit = in.readString();
            this.salesAmount = in.readInt();
            this.sortedItem = in.readParcelable(GoodsSort.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<CheckableGoodsAndOrder> CREATOR = new Parcelable.Creator<CheckableGoodsAndOrder>() {
            @Override
            public CheckableGoodsAndOrder createFromParcel(Parcel source) {
                return new CheckableGoodsAndOrder(source);
            }

            @Override
            public CheckableGoodsAndOrder[] newArray(int size) {
                return new CheckableGoodsAndOrder[size];
            }
        };
    }

    /**
     * Sorts by descending absolute similarity ratio: left 30 and right -50 give leftR 50 above
     * leftL 30, so compare returns 1 and the right entry sorts first; equal magnitudes compare as
     * 0.
     */
    public static class SimilarityRatioComparator implements Comparator<CheckableOrderGoods> {
        @Override
        public int compare(CheckableOrderGoods left, CheckableOrderGoods right) {
            int leftR = Math.abs(right.similarityRatio);
            int leftL = Math.abs(left.similarityRatio);
            if (leftR > leftL) {
                return 1;
            }
            if (leftR < leftL) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Marks every child and the entry itself checked, then sets salesAmount to the sum of all
     * children's amounts and salesOrderNumber to the child count; goodsOrderList must be non-null.
     */
    public void checkedAll() {
        int amount = 0;
        for (CheckableGoodsAndOrder goodsAndOrder : goodsOrderList) {
            goodsAndOrder.checked = true;
            amount += goodsAndOrder.salesAmount;
        }
        this.checked = true;
        this.salesAmount = amount;
        this.salesOrderNumber = goodsOrderList.size();
    }

    /**
     * Leaves every checked flag as it is and totals only the checked children, and a null
     * goodsOrderList gives 0 for both. Example: children with amounts 5 and 7 where only the
     * second is checked give salesAmount 7 and salesOrderNumber 1.
     */
    public void checkedPart() {
        int amount = 0;
        int number = 0;

        if (goodsOrderList != null) {
            number = 0;
            for (CheckableGoodsAndOrder goodsAndOrder : goodsOrderList) {
                if (goodsAndOrder.checked) {
                    amount += goodsAndOrder.salesAmount;
                    number++;
                }
            }
        }

        this.salesAmount = amount;
        this.salesOrderNumber = number;
    }

    /**
     * Clears the checked flag on every child and on the entry; goodsOrderList must be non-null.
     */
    public void unCheckedAll() {
        int amount = 0;
        for (CheckableGoodsAndOrder goodsAndOrder : goodsOrderList) {
            goodsAndOrder.checked = false;
            amount += goodsAndOrder.salesAmount;
        }
        this.checked = false;
        this.salesAmount = amount;
        this.salesOrderNumber = goodsOrderList.size();
    }

    public CheckableOrderGoods() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsName);
        dest.writeInt(this.similarityRatio);
        dest.writeValue(this.gid);
        dest.writeInt(this.type);
        dest.writeString(this.unit);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.salesAmount);
        dest.writeInt(this.salesOrderNumber);
        dest.writeTypedList(this.goodsOrderList);
    }

    protected CheckableOrderGoods(Parcel in) {
        this.goodsName = in.readString();
        this.similarityRatio = in.readInt();
        this.gid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
        this.unit = in.readString();
        this.checked = in.readByte() != 0;
        this.salesAmount = in.readInt();
        this.salesOrderNumber = in.readInt();
        // The children are rebuilt through CheckableGoodsAndOrder.CREATOR, pairing with
        // writeTypedList.
        this.goodsOrderList = in.createTypedArrayList(CheckableGoodsAndOrder.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckableOrderGoods> CREATOR = new Parcelable.Creator<CheckableOrderGoods>() {
        @Override
        public CheckableOrderGoods createFromParcel(Parcel source) {
            return new CheckableOrderGoods(source);
        }

        @Override
        public CheckableOrderGoods[] newArray(int size) {
            return new CheckableOrderGoods[size];
        }
    };
}
