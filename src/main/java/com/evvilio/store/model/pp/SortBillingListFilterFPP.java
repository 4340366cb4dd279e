/*
 * Holds the sort and filter choices for a billing list: a label, a search keyword and a descending
 * flag, passed as one parcelable parameter. No constructor takes values, so callers set the public
 * fields. The Parcel constructor reads the label, the keyword and then the flag byte, in the order
 * writeToParcel writes them.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.store.model.SortBillingListLabel;

public class SortBillingListFilterFPP extends BaseParcelParam implements Parcelable {

    public static final Creator<SortBillingListFilterFPP> CREATOR = new Creator<SortBillingListFilterFPP>() {
        @Override
        public SortBillingListFilterFPP createFromParcel(Parcel in) {
            return new SortBillingListFilterFPP(in);
        }

        @Override
        public SortBillingListFilterFPP[] newArray(int size) {
            return new SortBillingListFilterFPP[size];
        }
    };

    public SortBillingListLabel label;

    public String keyword;

    /**
     * A new filter has descending set to false until a caller sets it.
     */
    public boolean descending;

    public SortBillingListFilterFPP() {

    }

    protected SortBillingListFilterFPP(Parcel in) {
        label = in.readParcelable(SortBillingListLabel.class.getClassLoader());
        keyword = in.readString();
        // Nonzero reads as true; writeToParcel writes 1 or 0.
        descending = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(label, flags);
        dest.writeString(keyword);
        dest.writeByte((byte) (descending ? 1 : 0));
    }


}
