/*
 * Carries a goods item and its out-stock statistics row to the sale out-stock dialog as a
 * Parcelable.
 */
package com.evvilio.aquaticproductdistribution.ui.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem;
import com.evvilio.common.order.BaseDataParam;
import com.evvilio.network.api.bean.GoodsItem;

/**
 * Dialog parameter of the sale out-stock dialog: the goods and its out-stock statistics row.
 */
public class SaleOutStockGoodsDP extends BaseDataParam implements Parcelable {

    public GoodsItem goods;
    public SaleOutStockStaItem stockItem;

    public SaleOutStockGoodsDP(GoodsItem goods, SaleOutStockStaItem stockItem) {
        this.goods = goods;
        this.stockItem = stockItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written goods first, then stockItem; the Parcel constructor reads in that same order, so
        // both must change together.
        dest.writeParcelable(this.goods, flags);
        dest.writeParcelable(this.stockItem, flags);
    }

    protected SaleOutStockGoodsDP(Parcel in) {
        // Each field is read with its own class's loader so the nested Parcelable can be found; a
        // null written by writeParcelable reads back as null.
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.stockItem = in.readParcelable(SaleOutStockStaItem.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SaleOutStockGoodsDP> CREATOR = new Creator<SaleOutStockGoodsDP>() {
        @Override
        public SaleOutStockGoodsDP createFromParcel(Parcel source) {
            return new SaleOutStockGoodsDP(source);
        }

        @Override
        public SaleOutStockGoodsDP[] newArray(int size) {
            return new SaleOutStockGoodsDP[size];
        }
    };
}
