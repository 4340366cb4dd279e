/*
 * Holds a name, a count and an optional price, with a field-by-field copy and Parcelable support.
 * count is a primitive double and never null, while price is a boxed Float that can be null.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemConsume implements Parcelable {
    public String name;
    public double count;
    public Float price;

    /**
     * Shallow copy: name and price references are shared, which is harmless because String and
     * Float are immutable, and changing a field on the copy leaves the original as it was.
     */
    public ItemConsume copy() {
        ItemConsume newItem = new ItemConsume();
        newItem.name = this.name;
        newItem.count = this.count;
        newItem.price = this.price;
        return newItem;
    }

    public ItemConsume() {
    }

    /**
     * Reads in writeToParcel order, and readValue restores a null price.
     */
    protected ItemConsume(Parcel in) {
        name = in.readString();
        count = in.readDouble();
        price = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<ItemConsume> CREATOR = new Creator<ItemConsume>() {
        @Override
        public ItemConsume createFromParcel(Parcel in) {
            return new ItemConsume(in);
        }

        @Override
        public ItemConsume[] newArray(int size) {
            return new ItemConsume[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(count);
        dest.writeValue(price);
    }
}
