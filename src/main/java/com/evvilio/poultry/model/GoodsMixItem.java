/*
 * Pairs a GoodsOption with a remark and the GoodsItem it belongs to, and carries the three through
 * a Parcel. writeToParcel and the Parcel constructor use the same order, option, remark, goods
 * item, and must change together.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.GoodsItem;

/**
 * 混合选项商品
 */
public class GoodsMixItem implements Parcelable {
    // 商品选项
    public GoodsOption goodsOption;
    // 备注
    public String remark;
    // 商品信息
    public GoodsItem goodsItem;

    public GoodsMixItem() {
    }

    // 选项商品名称
    public String getOptionName() {
        // Throws NullPointerException when goodsOption is null, as on an instance from the empty
        // constructor not yet filled.
        return goodsOption.getName();
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three in this order.
        dest.writeParcelable(this.goodsOption, flags);
        dest.writeString(this.remark);
        dest.writeParcelable(this.goodsItem, flags);
    }

    protected GoodsMixItem(Parcel in) {
        this.goodsOption = in.readParcelable(GoodsOption.class.getClassLoader());
        this.remark = in.readString();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<GoodsMixItem> CREATOR = new Parcelable.Creator<GoodsMixItem>() {
        @Override
        public GoodsMixItem createFromParcel(Parcel source) {
            return new GoodsMixItem(source);
        }

        @Override
        public GoodsMixItem[] newArray(int size) {
            return new GoodsMixItem[size];
        }
    };
}
