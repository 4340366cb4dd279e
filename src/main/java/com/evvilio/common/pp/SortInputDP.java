/*
 * Carries a name and a goods sort as a data parameter that can cross Android component boundaries
 * inside a Parcel. Both fields are written and later rebuilt in the same fixed order.
 */
package com.evvilio.common.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;
import com.evvilio.network.api.bean.GoodsSort;

public class SortInputDP extends BaseDataParam implements Parcelable{
    public String name;
    public GoodsSort sort;

    public static final Creator<SortInputDP> CREATOR = new Creator<SortInputDP>() {
        @Override
        public SortInputDP createFromParcel(Parcel in) {
            return new SortInputDP(in);
        }

        @Override
        public SortInputDP[] newArray(int size) {
            return new SortInputDP[size];
        }
    };

    public SortInputDP() {}

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(sort, flags);
    }
    /**
     * Reads the fields in the order writeToParcel wrote them, name first and then sort. Changing
     * the order on only one side would misread the parcel.
     */
    protected SortInputDP(Parcel in) {
        name = in.readString();
        sort = in.readParcelable(GoodsSort.class.getClassLoader());
    }
}
