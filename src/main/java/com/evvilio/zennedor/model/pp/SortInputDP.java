/*
 * Wraps a GoodsSort and a target unit with getters and setters, and passes them between components
 * as a Parcelable. The no-argument constructor leaves both null, and the two-argument one sets
 * both. The protected Parcel constructor, reached through CREATOR, reads them back.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;
import com.evvilio.network.api.bean.GoodsSort;

public class SortInputDP extends BaseDataParam implements Parcelable {
    public GoodsSort goodsSort;
    public String targetUnit;

    public GoodsSort getGoodsSort(){
        return goodsSort;
    }

    public String getTargetUnit(){
       return targetUnit;
    }

    public void setGoodsSort(GoodsSort goodsSort) {
        this.goodsSort = goodsSort;
    }

    public void setTargetUnit(String targetUnit) {
        this.targetUnit = targetUnit;
    }

    public SortInputDP(){

    }

    public SortInputDP(GoodsSort goodsSort, String targetUnit){
        this.goodsSort = goodsSort;
        this.targetUnit = targetUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // goodsSort is written first and targetUnit second, and the Parcel constructor reads them
        // in this same order.
        dest.writeParcelable(this.goodsSort, flags);
        dest.writeString(this.targetUnit);
    }

    protected SortInputDP(Parcel in) {
        // GoodsSort's class loader lets readParcelable find the concrete class. A null written
        // above comes back as null.
        this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
        this.targetUnit = in.readString();
    }

    public static final Creator<SortInputDP> CREATOR = new Creator<SortInputDP>() {
        @Override
        public SortInputDP createFromParcel(Parcel source) {
            return new SortInputDP(source);
        }

        @Override
        public SortInputDP[] newArray(int size) {
            return new SortInputDP[size];
        }
    };
}
