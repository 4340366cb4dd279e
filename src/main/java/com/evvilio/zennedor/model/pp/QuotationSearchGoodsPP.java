/*
 * Holds lists of forbidden goods names and ids, plus a map of goods keyed by integer, and can be
 * copied with clone. Only forbiddenGoodsNameList goes into a Parcel. An instance rebuilt through
 * CREATOR therefore has forbiddenGidList and goodsMap left null.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

public class QuotationSearchGoodsPP extends BaseParcelParam implements Parcelable, Cloneable {
    public List<String> forbiddenGoodsNameList;
    public List<Integer> forbiddenGidList;
    public ArrayMap<Integer, GoodsItem> goodsMap;

    public QuotationSearchGoodsPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList also records a null list, and createStringArrayList reads it back as
        // null.
        dest.writeStringList(this.forbiddenGoodsNameList);
    }

    protected QuotationSearchGoodsPP(Parcel in) {
        this.forbiddenGoodsNameList = in.createStringArrayList();
    }

    public static final Creator<QuotationSearchGoodsPP> CREATOR = new Creator<QuotationSearchGoodsPP>() {
        @Override
        public QuotationSearchGoodsPP createFromParcel(Parcel source) {
            return new QuotationSearchGoodsPP(source);
        }

        @Override
        public QuotationSearchGoodsPP[] newArray(int size) {
            return new QuotationSearchGoodsPP[size];
        }
    };

    @Override
    public QuotationSearchGoodsPP clone() {
        try {
            return (QuotationSearchGoodsPP) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen
            throw new AssertionError();
        }
    }
}
