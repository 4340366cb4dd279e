/*
 * Bundles a route name with its goods sort statistics and its route summary items, so the group
 * can be passed through a Parcel as one object.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

/**
 * 汇总统计项
 */
public class RouteSummaryPartListParam implements Parcelable {
    public String routeName;
    public List<GoodsSort> goodsSorts;
    public List<RouteSummaryStaItem> routeItems;
    public RouteSummaryPartListParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constructor must read in this order; writeTypedList records a null list as absent, so
     * createTypedArrayList gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeName);
        dest.writeTypedList(this.goodsSorts);
        dest.writeTypedList(this.routeItems);
    }
    protected RouteSummaryPartListParam(Parcel in) {
        this.routeName = in.readString();
        this.goodsSorts = in.createTypedArrayList(GoodsSort.CREATOR);
        // Each item is rebuilt with RouteSummaryStaItem.CREATOR, so only the fields that class
        // writes come back.
        this.routeItems = in.createTypedArrayList(RouteSummaryStaItem.CREATOR);
    }

    public static final Creator<RouteSummaryPartListParam> CREATOR = new Creator<RouteSummaryPartListParam>() {
        @Override
        public RouteSummaryPartListParam createFromParcel(Parcel source) {
            return new RouteSummaryPartListParam(source);
        }

        @Override
        public RouteSummaryPartListParam[] newArray(int size) {
            return new RouteSummaryPartListParam[size];
        }
    };

}
