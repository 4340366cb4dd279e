/*
 * Passes a standard id and a list of goods ids between Android components as a Parcelable. The
 * Parcel constructor reads back what writeToParcel writes. CREATOR rebuilds instances through that
 * constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

/**
 * 标准菜单配置已选中的{@link com.evvilio.network.api.bean.GoodsItem} id
 */
public class GoodsStandardQuotationSelectGoodsPP extends BaseParcelParam implements Parcelable {

    /**
     * Stays 0 when the no-arg constructor is used and the field is never assigned.
     */
    public int standardId;
    public List<Integer> goodsIds;

    public GoodsStandardQuotationSelectGoodsPP() {
    }

    protected GoodsStandardQuotationSelectGoodsPP(Parcel in) {
        standardId = in.readInt();
        // readArrayList returns a raw ArrayList whose elements keep their written types, and
        // writeList stores each Integer with a type marker, so the values come back as Integer. A
        // null list written by writeList reads back as null.
        goodsIds = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<GoodsStandardQuotationSelectGoodsPP> CREATOR = new Creator<GoodsStandardQuotationSelectGoodsPP>() {
        @Override
        public GoodsStandardQuotationSelectGoodsPP createFromParcel(Parcel in) {
            return new GoodsStandardQuotationSelectGoodsPP(in);
        }

        @Override
        public GoodsStandardQuotationSelectGoodsPP[] newArray(int size) {
            return new GoodsStandardQuotationSelectGoodsPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method and the Parcel constructor must stay in step. Both handle an int,
     * standardId, followed by the list goodsIds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.standardId);
        dest.writeList(this.goodsIds);
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public GoodsStandardQuotationSelectGoodsPP(int standardId, List<Integer> goodsIds) {
        this.standardId = standardId;
        this.goodsIds = goodsIds;
    }
}
