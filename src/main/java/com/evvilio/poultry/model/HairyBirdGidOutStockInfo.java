/*
 * Splits the summed net weight and amount of a list of GoodsSort batches into per-unit averages,
 * the share given to units already picked, and what is left. create derives every figure once; the
 * Parcel code only copies the stored values. The fields are public and never recomputed, so
 * changing pickedCount after create leaves the allocated and remainder values stale.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

public class HairyBirdGidOutStockInfo implements Parcelable {
    // 平均净重
    // 平均金额
    public int avgNetWeight;
    public int avgAmount;

    // 已分配：净重
    // 已分配：金额
    public int allocatedNet;
    public int allocatedAmount;

    // 实提挑拣数量
    public int pickedCount;

    public GoodsItem goodsItem;

    // 批次列表
    public List<GoodsSort> sortList;

    /**
     * Builds an instance with every figure filled, unlike the empty constructor, which leaves them
     * 0 and the references null.
     */
    public static HairyBirdGidOutStockInfo create(
            int payAmount,
            int totalPicked,
            GoodsItem goodsItem,
            List<GoodsSort> sortList) {

        // A null sortList throws NullPointerException; an empty one gives totals of 0; int sums
        // wrap on overflow.
        int totalNet = sortList.stream().mapToInt(GoodsSort::getActualNetX).sum();
        int totalAmount = sortList.stream().mapToInt(GoodsSort::getAmountX).sum();

        HairyBirdGidOutStockInfo info = new HairyBirdGidOutStockInfo();
        info.pickedCount = totalPicked;
        info.goodsItem = goodsItem;
        info.sortList = sortList;
        // Integer division truncates: totalNet 1000, payAmount 3 and totalPicked 2 give
        // avgNetWeight 333, allocatedNet 666, netRemainder 334 and remainingCount 1, so the
        // remainder absorbs what truncation lost. With payAmount 0 the averages and allocations
        // are 0, remainders equal the totals and remainingCount is -totalPicked.
        info.avgNetWeight = payAmount != 0 ? (totalNet / payAmount) : 0;
        info.avgAmount = payAmount != 0 ? (totalAmount / payAmount) : 0;
        info.allocatedNet = info.avgNetWeight * info.pickedCount;
        info.allocatedAmount = info.avgAmount * info.pickedCount;
        info.netRemainder = totalNet - info.allocatedNet;
        info.remainingCount = payAmount - info.pickedCount;
        info.amountRemainder = totalAmount - info.allocatedAmount;

        return info;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getGoodsName() {
        // Throws NullPointerException when goodsItem is null.
        return goodsItem.getName();
    }

    public int getAllocatedAmount() {
        return allocatedAmount;
    }

    public int getAllocatedNet() {
        return allocatedNet;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public int getAmountRemainder() {
        return amountRemainder;
    }

    public int getNetRemainder() {
        return netRemainder;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public int getAvgAmount() {
        return avgAmount;
    }

    public int getAvgNetWeight() {
        return avgNetWeight;
    }

    public List<GoodsSort> getSortList() {
        return sortList;
    }

    // 净重剩余
    public int netRemainder;
    // 剩余数量
    public int remainingCount;
    // 金额剩余
    public int amountRemainder;

    public HairyBirdGidOutStockInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from field declaration order; the Parcel constructor reads the
        // same order, goodsItem and sortList last.
        dest.writeInt(this.avgNetWeight);
        dest.writeInt(this.avgAmount);
        dest.writeInt(this.pickedCount);
        dest.writeInt(this.allocatedNet);
        dest.writeInt(this.allocatedAmount);
        dest.writeInt(this.netRemainder);
        dest.writeInt(this.remainingCount);
        dest.writeInt(this.amountRemainder);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeTypedList(this.sortList);
    }

    protected HairyBirdGidOutStockInfo(Parcel in) {
        this.avgNetWeight = in.readInt();
        this.avgAmount = in.readInt();
        this.pickedCount = in.readInt();
        this.allocatedNet = in.readInt();
        this.allocatedAmount = in.readInt();
        this.netRemainder = in.readInt();
        this.remainingCount = in.readInt();
        this.amountRemainder = in.readInt();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    public static final Creator<HairyBirdGidOutStockInfo> CREATOR = new Creator<HairyBirdGidOutStockInfo>() {
        @Override
        public HairyBirdGidOutStockInfo createFromParcel(Parcel source) {
            return new HairyBirdGidOutStockInfo(source);
        }

        @Override
        public HairyBirdGidOutStockInfo[] newArray(int size) {
            return new HairyBirdGidOutStockInfo[size];
        }
    };
}
