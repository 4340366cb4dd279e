/*
 * Holds an item note, a count in zhiNumber, a target unit and a damaged flag, and passes them
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: itemNote, then the zhiNumber presence byte and value, then targetUnit, then
 * damaged.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;
import com.evvilio.network.param.ItemNote;

public class PoultryDamagedInputDP extends BaseDataParam implements Parcelable {
    public ItemNote itemNote;
    public Integer zhiNumber;
    public String targetUnit;
    public boolean damaged;

    public ItemNote getItemNote() {
        return itemNote;
    }

    public String getTargetUnit() {
        return targetUnit;
    }

    public Integer getZhiNumber() {
        return zhiNumber;
    }

    public boolean isDamaged() {
        return damaged;
    }

    public PoultryDamagedInputDP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // itemNote may be null; writeParcelable records that, and readParcelable returns null for
        // it.
        dest.writeParcelable(this.itemNote, flags);
        // A null zhiNumber writes only a 0 byte, while a value such as 12 writes 1 then 12.
        if (this.zhiNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.zhiNumber);
        }
        dest.writeString(this.targetUnit);
        dest.writeByte(this.damaged ? (byte) 1 : (byte) 0);
    }

    protected PoultryDamagedInputDP(Parcel in) {
        // ItemNote's class loader lets the framework find the concrete class when the Parcel is
        // read in another component.
        this.itemNote = in.readParcelable(ItemNote.class.getClassLoader());
        if (in.readByte() == 0) {
            this.zhiNumber = null;
        } else {
            this.zhiNumber = in.readInt();
        }
        this.targetUnit = in.readString();
        this.damaged = in.readByte() != 0;
    }

    public static final Creator<PoultryDamagedInputDP> CREATOR = new Creator<PoultryDamagedInputDP>() {
        @Override
        public PoultryDamagedInputDP createFromParcel(Parcel source) {
            return new PoultryDamagedInputDP(source);
        }

        @Override
        public PoultryDamagedInputDP[] newArray(int size) {
            return new PoultryDamagedInputDP[size];
        }
    };
}
