/*
 * Increase or decrease, passed through a Parcel as its ordinal.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum CreaseAction implements Parcelable {
    Increase,
    Decrease;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }

    public static final Creator<CreaseAction> CREATOR = new Creator<CreaseAction>() {

        @Override
        public CreaseAction createFromParcel(Parcel p) {
            // Reads back by indexing values(), so reordering constants changes the meaning of
            // stored parcels; an out-of-range int throws ArrayIndexOutOfBoundsException.
            return CreaseAction.values()[p.readInt()];
        }

        @Override
        public CreaseAction[] newArray(int i) {
            return new CreaseAction[i];
        }
    };
}
