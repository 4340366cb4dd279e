/*
 * Pairs an id with a balance as nullable Integers that can be passed as a Parcelable.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MidBalance implements Parcelable {
    public Integer mid;
    public Integer banance;

    public MidBalance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue stores a type tag with each value, so a null Integer is written and read back as
     * null; the constructor must read in the same mid-then-banance order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mid);
        dest.writeValue(this.banance);
    }

    protected MidBalance(Parcel in) {
        this.mid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.banance = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<MidBalance> CREATOR = new Parcelable.Creator<MidBalance>() {
        @Override
        public MidBalance createFromParcel(Parcel source) {
            return new MidBalance(source);
        }

        @Override
        public MidBalance[] newArray(int size) {
            return new MidBalance[size];
        }
    };
}
