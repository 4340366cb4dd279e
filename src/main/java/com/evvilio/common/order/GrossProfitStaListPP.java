/*
 * Holds a SalesStaLabel and a list of GidGrossProfitStaItem, and round-trips them through a
 * Parcel. The label is written before the list, and the Parcel constructor reads them back in that
 * order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SalesStaLabel;

import java.util.List;

public class GrossProfitStaListPP extends BaseParcelParam implements Parcelable {

    public SalesStaLabel salesStaLabel;
    public List<GidGrossProfitStaItem> items;

    /**
     * Leaves items null; a null list is written as -1 and read back as null.
     */
    public GrossProfitStaListPP(SalesStaLabel salesStaLabel) {
        this.salesStaLabel = salesStaLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.salesStaLabel, flags);
        // Writes the element count and then each item, so the reader needs
        // GidGrossProfitStaItem.CREATOR to rebuild them.
        dest.writeTypedList(this.items);
    }

    public GrossProfitStaListPP(SalesStaLabel salesStaLabel, List<GidGrossProfitStaItem> items) {
        this.salesStaLabel = salesStaLabel;
        this.items = items;
    }

    protected GrossProfitStaListPP(Parcel in) {
        this.salesStaLabel = in.readParcelable(SalesStaLabel.class.getClassLoader());
        // Produces a new ArrayList, whatever list type was written.
        this.items = in.createTypedArrayList(GidGrossProfitStaItem.CREATOR);
    }

    public static final Creator<GrossProfitStaListPP> CREATOR = new Creator<GrossProfitStaListPP>() {
        @Override
        public GrossProfitStaListPP createFromParcel(Parcel source) {
            return new GrossProfitStaListPP(source);
        }

        @Override
        public GrossProfitStaListPP[] newArray(int size) {
            return new GrossProfitStaListPP[size];
        }
    };
}
