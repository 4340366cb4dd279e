/*
 * Parcelable holder for two lists of CrateOption, a full option list and a selected list, so both
 * can pass between Android components in one parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CrateItem implements Parcelable {
    public List<CrateOption> crateOptionList;
    public List<CrateOption> selectedList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists are written in this order and must be read back in the same order by the
        // Parcel constructor; each element is flattened by CrateOption.writeToParcel.
        dest.writeTypedList(this.crateOptionList);
        dest.writeTypedList(this.selectedList);
    }

    public CrateItem() {
    }

    protected CrateItem(Parcel in) {
        this.crateOptionList = in.createTypedArrayList(CrateOption.CREATOR);
        this.selectedList = in.createTypedArrayList(CrateOption.CREATOR);
    }

    public static final Creator<CrateItem> CREATOR = new Creator<CrateItem>() {
        @Override
        public CrateItem createFromParcel(Parcel source) {
            return new CrateItem(source);
        }

        @Override
        public CrateItem[] newArray(int size) {
            return new CrateItem[size];
        }
    };
}
