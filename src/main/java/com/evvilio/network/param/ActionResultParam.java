/*
 * Parcelable holder that carries a PmData payload, two print-related flags, an action type and a
 * class name between Android components. writeToParcel and the Parcel constructor must visit the
 * fields in the same order. CREATOR lets Android rebuild instances from a Parcel.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.PmData;

public class ActionResultParam implements Parcelable {
    public PmData pmData;
    public boolean firstTimePrint;
    public boolean interfaceRelative;
    public int actionType;
    public String mClass;

    public ActionResultParam() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.pmData, i);
        // Booleans travel as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(this.firstTimePrint ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.interfaceRelative ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.actionType);
        parcel.writeString(this.mClass);
    }


    public ActionResultParam(String mClass) {
        this.mClass = mClass;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * misaligns every later field.
     */
    protected ActionResultParam(Parcel parcel) {
        this.pmData = parcel.readParcelable(PmData.class.getClassLoader());
        this.firstTimePrint = parcel.readByte() != 0;
        this.interfaceRelative = parcel.readByte() != 0;
        this.actionType = parcel.readInt();
        mClass = parcel.readString();
    }

    public static final Creator<ActionResultParam> CREATOR = new Creator<ActionResultParam>() {
        @Override
        public ActionResultParam createFromParcel(Parcel source) {
            return new ActionResultParam(source);
        }

        @Override
        public ActionResultParam[] newArray(int size) {
            return new ActionResultParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
