/*
 * Parcelable holder of a page class, a list of checked pids and an optional limit. writeToParcel
 * writes only the pid list and maxLimit, so a copy rebuilt from a parcel has cls null. The
 * two-argument constructor leaves maxLimit null.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class CheckedClientGoNextPP extends BaseParcelParam implements Parcelable {

    public Class<?> cls;
    public List<String> checkedPidList;
    public Integer maxLimit;

    public CheckedClientGoNextPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.checkedPidList);
        // A flag byte precedes the optional int so that null survives the round trip. A null
        // maxLimit writes just 0, while maxLimit = 5 writes 1 and then 5.
        if (this.maxLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.maxLimit);
        }
    }

    public CheckedClientGoNextPP(Class<?> cls, List<String> checkedPidList) {
        this.cls = cls;
        this.checkedPidList = checkedPidList;
    }

    protected CheckedClientGoNextPP(Parcel in) {
        // createStringArrayList gives back null when writeStringList was given a null list, so a
        // missing pid list stays null.
        this.checkedPidList = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.maxLimit = null;
        } else {
            this.maxLimit = in.readInt();
        }
    }

    public static final Creator<CheckedClientGoNextPP> CREATOR = new Creator<CheckedClientGoNextPP>() {
        @Override
        public CheckedClientGoNextPP createFromParcel(Parcel source) {
            return new CheckedClientGoNextPP(source);
        }

        @Override
        public CheckedClientGoNextPP[] newArray(int size) {
            return new CheckedClientGoNextPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
