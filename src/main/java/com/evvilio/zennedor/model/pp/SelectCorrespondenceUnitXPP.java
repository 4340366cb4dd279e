/*
 * Carries a filter label and whether the filter is shown, and passes them between components as a
 * Parcelable. The writer and reader both keep the label first and the flag second.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.CorrespondenceUnitLabel;
import com.evvilio.common.order.BaseParcelParam;

public class SelectCorrespondenceUnitXPP extends BaseParcelParam implements Parcelable {
    public CorrespondenceUnitLabel filterLabel;
    public boolean filterVisible;

    public SelectCorrespondenceUnitXPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // filterLabel may be null; writeParcelable records that, and readParcelable below returns
        // null for it.
        dest.writeParcelable(this.filterLabel, flags);
        dest.writeByte(this.filterVisible ? (byte) 1 : (byte) 0);
    }

    protected SelectCorrespondenceUnitXPP(Parcel in) {
        // The label's class loader is given so its concrete class can be found on read. The flag
        // byte reads as true when it is non-zero.
        this.filterLabel = in.readParcelable(CorrespondenceUnitLabel.class.getClassLoader());
        this.filterVisible = in.readByte() != 0;
    }

    public static final Creator<SelectCorrespondenceUnitXPP> CREATOR = new Creator<SelectCorrespondenceUnitXPP>() {
        @Override
        public SelectCorrespondenceUnitXPP createFromParcel(Parcel source) {
            return new SelectCorrespondenceUnitXPP(source);
        }

        @Override
        public SelectCorrespondenceUnitXPP[] newArray(int size) {
            return new SelectCorrespondenceUnitXPP[size];
        }
    };
}
