/*
 * Holds a GoodsInItem.GoodsInData plus a date string and a remark, and round-trips them through a
 * Parcel. writeToParcel writes the three fields in order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.poultry.model.GoodsInItem;

/**
 * 输入参数，参数是包裹实体对象时，必须 Parcelable，重写 describeContents()、writeToParcel() 和 CREATOR
 */
public class GoodsInCreateItemPP extends BaseParcelParam implements Parcelable {

    public GoodsInItem.GoodsInData goodsInData;
    public String dateText;
    public String remark;

    public GoodsInCreateItemPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // goodsInData goes first, then dateText and remark; a null in any of them reads back as
        // null.
        dest.writeParcelable(this.goodsInData, flags);
        dest.writeString(this.dateText);
        dest.writeString(this.remark);
    }

    protected GoodsInCreateItemPP(Parcel in) {
        // Must stay the first read to match the write order; the nested class's loader resolves
        // the class name stored with the data.
        this.goodsInData = in.readParcelable(GoodsInItem.GoodsInData.class.getClassLoader());
        this.dateText = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<GoodsInCreateItemPP> CREATOR = new Creator<GoodsInCreateItemPP>() {
        @Override
        public GoodsInCreateItemPP createFromParcel(Parcel source) {
            return new GoodsInCreateItemPP(source);
        }

        @Override
        public GoodsInCreateItemPP[] newArray(int size) {
            return new GoodsInCreateItemPP[size];
        }
    };
}
