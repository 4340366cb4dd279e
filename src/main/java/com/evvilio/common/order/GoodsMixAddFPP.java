/*
 * Holds a GoodsItem and an optional GoodsOption and round-trips them through a Parcel. The
 * constructors set either the item alone or both, and writeToParcel and the Parcel constructor
 * handle goodsItem before goodsOption.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.GoodsItem;

public class GoodsMixAddFPP extends BaseParcelParam implements Parcelable {

    public GoodsItem goodsItem;
    public GoodsOption goodsOption;

    public GoodsMixAddFPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeParcelable(this.goodsOption, flags);
    }

    /**
     * Leaves goodsOption null; it is still written and comes back as null.
     */
    public GoodsMixAddFPP(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public GoodsMixAddFPP(GoodsItem goodsItem, GoodsOption goodsOption) {
        this.goodsItem = goodsItem;
        this.goodsOption = goodsOption;
    }

    protected GoodsMixAddFPP(Parcel in) {
        // Reads goodsItem before goodsOption to match the write order; each uses its own class's
        // loader to resolve the class name stored with the value.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.goodsOption = in.readParcelable(GoodsOption.class.getClassLoader());
    }

    public static final Creator<GoodsMixAddFPP> CREATOR = new Creator<GoodsMixAddFPP>() {
        @Override
        public GoodsMixAddFPP createFromParcel(Parcel source) {
            return new GoodsMixAddFPP(source);
        }

        @Override
        public GoodsMixAddFPP[] newArray(int size) {
            return new GoodsMixAddFPP[size];
        }
    };
}
