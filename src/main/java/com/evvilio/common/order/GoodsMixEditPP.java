/*
 * Holds a GoodsItem, a GoodsMixItem and a list of GoodsOption, and round-trips them through a
 * Parcel. One public constructor takes the item alone and the other takes all three, and the
 * Parcel constructor, reached through CREATOR, rebuilds all three fields.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsMixItem;

import java.util.List;

public class GoodsMixEditPP extends BaseParcelParam implements Parcelable {

    public GoodsItem goodsItem;
    public GoodsMixItem goodsMixItem;
    public List<GoodsOption> goodsOptions;

    /**
     * Leaves goodsMixItem and goodsOptions null; writeTypedList stores a null list as -1, which
     * createTypedArrayList turns back into null.
     */
    public GoodsMixEditPP(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * goodsItem, goodsMixItem and goodsOptions are written in that order; a null one comes back
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeParcelable(this.goodsMixItem, flags);
        dest.writeTypedList(this.goodsOptions);
    }

    public GoodsMixEditPP(GoodsItem goodsItem, GoodsMixItem goodsMixItem, List<GoodsOption> goodsOptions) {
        this.goodsItem = goodsItem;
        this.goodsMixItem = goodsMixItem;
        // The caller's list is stored by reference, so changes the caller makes afterwards show
        // here until the object is written to a Parcel.
        this.goodsOptions = goodsOptions;
    }

    /**
     * Reads the values written above. Any field added to writeToParcel needs a matching read
     * here, in the same order.
     */
    protected GoodsMixEditPP(Parcel in) {
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.goodsMixItem = in.readParcelable(GoodsMixItem.class.getClassLoader());
        // The list comes back as a new ArrayList built with GoodsOption.CREATOR, so every element
        // written must be a GoodsOption that CREATOR can read.
        this.goodsOptions = in.createTypedArrayList(GoodsOption.CREATOR);
    }

    public static final Creator<GoodsMixEditPP> CREATOR = new Creator<GoodsMixEditPP>() {
        @Override
        public GoodsMixEditPP createFromParcel(Parcel source) {
            return new GoodsMixEditPP(source);
        }

        @Override
        public GoodsMixEditPP[] newArray(int size) {
            return new GoodsMixEditPP[size];
        }
    };
}
