/*
 * Adds a checked flag to GoodsSortStaItem and carries it through Parcel serialization.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckableGoodsSortStaItem extends GoodsSortStaItem implements Parcelable {

    public boolean checked;

    public CheckableGoodsSortStaItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and the checked byte last; the Parcel constructor
        // reads in the same order, so the two must stay in step.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected CheckableGoodsSortStaItem(Parcel in) {
        super(in);
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CheckableGoodsSortStaItem> CREATOR = new Parcelable.Creator<CheckableGoodsSortStaItem>() {
        @Override
        public CheckableGoodsSortStaItem createFromParcel(Parcel source) {
            return new CheckableGoodsSortStaItem(source);
        }

        @Override
        public CheckableGoodsSortStaItem[] newArray(int size) {
            return new CheckableGoodsSortStaItem[size];
        }
    };
}
