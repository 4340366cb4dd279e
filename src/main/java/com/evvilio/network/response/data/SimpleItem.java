/*
 * Name and value pair of strings that can be passed through an Android Parcel. The CREATOR
 * rebuilds it with the protected Parcel constructor.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleItem implements Parcelable {
    public String name;
    public String value;

    public SimpleItem() {
    }

    public SimpleItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name before value. The Parcel constructor reads them back positionally in the
        // same order, so the two must stay in step.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    /**
     * Reads name and then value, matching writeToParcel. If the order were swapped, the two
     * strings would trade places after unparcelling.
     */
    protected SimpleItem(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<SimpleItem> CREATOR = new Parcelable.Creator<SimpleItem>() {
        @Override
        public SimpleItem createFromParcel(Parcel source) {
            return new SimpleItem(source);
        }

        @Override
        public SimpleItem[] newArray(int size) {
            return new SimpleItem[size];
        }
    };
}
