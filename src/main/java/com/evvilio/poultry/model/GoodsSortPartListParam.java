/*
 * Carries a title together with a list of GoodsSort and a list of GoodsSortStaItem through a
 * Parcel. Each list is written with writeTypedList and read back with createTypedArrayList from
 * the element type's CREATOR, so a null list returns as null and a non-null one as a new ArrayList
 * of new element objects.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

public class GoodsSortPartListParam implements Parcelable {
    public String title;
    public List<GoodsSort> sortList;
    public List<GoodsSortStaItem> staItemList;

    public GoodsSortPartListParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The read side expects title, then sortList, then staItemList; changing this order breaks
        // unparcelling.
        dest.writeTypedList(this.sortList);
        dest.writeTypedList(this.staItemList);
    }

    protected GoodsSortPartListParam(Parcel in) {
        this.title = in.readString();
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.staItemList = in.createTypedArrayList(GoodsSortStaItem.CREATOR);
    }

    public static final Creator<GoodsSortPartListParam> CREATOR = new Creator<GoodsSortPartListParam>() {
        @Override
        public GoodsSortPartListParam createFromParcel(Parcel source) {
            return new GoodsSortPartListParam(source);
        }

        @Override
        public GoodsSortPartListParam[] newArray(int size) {
            return new GoodsSortPartListParam[size];
        }
    };
}
