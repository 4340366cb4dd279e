/*
 * Adds a username to the prizeId and branchId inherited from PrizeIdAndBranchId and makes the
 * combination Parcelable. writeToParcel writes username, prizeId and branchId in a fixed order,
 * and the Parcel constructor must read them back in that same order.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.PrizeIdAndBranchId;

public class SimplifyPidInfo extends PrizeIdAndBranchId implements Parcelable {
    public String username;

    public SimplifyPidInfo() {
    }

    public String getUsername() {
        return username;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.prizeId);
        // branchId is a Long that can be null, but writeLong takes a primitive, so a presence byte
        // comes first: 0 means null with no long after it, and 1 means a long follows.
        if (this.branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.branchId);
        }
    }

    protected SimplifyPidInfo(Parcel in) {
        this.username = in.readString();
        this.prizeId = in.readString();
        // Mirrors the presence byte, so a null branchId writes byte 0 and reads back as null
        // rather than 0.
        if (in.readByte() == 0) {
            this.branchId = null;
        } else {
            this.branchId = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimplifyPidInfo> CREATOR = new Parcelable.Creator<SimplifyPidInfo>() {
        @Override
        public SimplifyPidInfo createFromParcel(Parcel source) {
            return new SimplifyPidInfo(source);
        }

        @Override
        public SimplifyPidInfo[] newArray(int size) {
            return new SimplifyPidInfo[size];
        }
    };
}
