/*
 * Wraps one GoodsItem so it can be passed through a Parcel. The public constructor needs the item,
 * and the protected Parcel constructor, reached through CREATOR, rebuilds it.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

public class GoodsMixAddPP extends BaseParcelParam implements Parcelable {

    public GoodsItem goodsItem;

    /**
     * There is no no-arg constructor, so callers must pass the item; a null argument is still
     * written and read back as null.
     */
    public GoodsMixAddPP(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
    }

    protected GoodsMixAddPP(Parcel in) {
        // The GoodsItem class loader resolves the class name written with the item.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Creator<GoodsMixAddPP> CREATOR = new Creator<GoodsMixAddPP>() {
        @Override
        public GoodsMixAddPP createFromParcel(Parcel source) {
            return new GoodsMixAddPP(source);
        }

        @Override
        public GoodsMixAddPP[] newArray(int size) {
            return new GoodsMixAddPP[size];
        }
    };
}
