/*
 * Wraps one GoodsItem so it can be passed through a Parcel; writeToParcel writes it and the Parcel
 * constructor, reached through CREATOR, reads it back.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

public class GoodsItemPP extends BaseParcelParam implements Parcelable {

    public GoodsItem goodsItem;

    /**
     * goodsItem stays null until assigned; a null item is written as null and read back as null.
     */
    public GoodsItemPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
    }

    public GoodsItemPP(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    protected GoodsItemPP(Parcel in) {
        // The GoodsItem class loader resolves the class name written with the item.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Creator<GoodsItemPP> CREATOR = new Creator<GoodsItemPP>() {
        @Override
        public GoodsItemPP createFromParcel(Parcel source) {
            return new GoodsItemPP(source);
        }

        @Override
        public GoodsItemPP[] newArray(int size) {
            return new GoodsItemPP[size];
        }
    };
}
