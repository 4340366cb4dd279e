/*
 * Holds the parameters set before billing: a consumption detail, a start and end time, an enabled
 * flag and a remark, all public and read directly. It is Parcelable so it can be passed between
 * components, and the no-argument constructor leaves every field at its default of null, 0 or
 * false.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class IntelliBillingPreParam implements Parcelable {

    public ConsumptionDetail consumption;
    public long startTime;
    public long endTime;
    public boolean enabled;
    public String remark;

    public IntelliBillingPreParam() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one;
        // reordering either side misreads every later field.
        parcel.writeParcelable(this.consumption, i);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeByte(this.enabled ? (byte) 1 : 0);
        parcel.writeString(this.remark);
    }

    protected IntelliBillingPreParam(Parcel parcel) {
        this.consumption = parcel.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.enabled = parcel.readByte() != 0;
        this.remark = parcel.readString();
    }

    public static final Creator<IntelliBillingPreParam> CREATOR = new Creator<IntelliBillingPreParam>() {
        @Override
        public IntelliBillingPreParam createFromParcel(Parcel in) {
            return new IntelliBillingPreParam(in);
        }

        @Override
        public IntelliBillingPreParam[] newArray(int size) {
            return new IntelliBillingPreParam[size];
        }
    };
}
