/*
 * Holds two boolean flags and round-trips them through a Parcel, each packed as one byte, 1 for
 * true and 0 for false.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateCardPP extends BaseParcelParam implements Parcelable {

    public boolean autoPrint;
    public boolean autoCreate;

    /**
     * Both flags start false.
     */
    public CreateCardPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // autoPrint is written first, then autoCreate; the Parcel constructor reads them in that
        // order, so reordering either side swaps the flags.
        dest.writeByte(this.autoPrint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoCreate ? (byte) 1 : (byte) 0);
    }

    public CreateCardPP(boolean autoPrint, boolean autoCreate) {
        this.autoPrint = autoPrint;
        this.autoCreate = autoCreate;
    }

    protected CreateCardPP(Parcel in) {
        this.autoPrint = in.readByte() != 0;
        this.autoCreate = in.readByte() != 0;
    }

    public static final Creator<CreateCardPP> CREATOR = new Creator<CreateCardPP>() {
        @Override
        public CreateCardPP createFromParcel(Parcel source) {
            return new CreateCardPP(source);
        }

        @Override
        public CreateCardPP[] newArray(int size) {
            return new CreateCardPP[size];
        }
    };
}
