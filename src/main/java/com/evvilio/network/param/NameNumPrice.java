/*
 * A name, quantity and price triple that can be passed through an Android Parcel. copy makes a
 * separate instance with the same values. writeToParcel and the Parcel constructor write and read
 * the three fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class NameNumPrice implements Parcelable {
    public String  name;
    public Double    num;
    public Double  price;

    public NameNumPrice() {
    }

    /**
     * Copies the field references. Because String and Double are immutable, changing a field on
     * the copy never affects the original.
     */
    public NameNumPrice copy(){
        NameNumPrice nameNumPrice = new NameNumPrice();
        nameNumPrice.name = name;
        nameNumPrice.num = num;
        nameNumPrice.price = price;
        return nameNumPrice;
    }

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeValue records a type tag with the value, so a null num or price survives the trip
        // and comes back as null.
        dest.writeValue(this.num);
        dest.writeValue(this.price);
    }

    /**
     * Must read name, num and price in exactly the order writeToParcel wrote them, or the values
     * would be assigned to the wrong fields.
     */
    protected NameNumPrice(Parcel in) {
        this.name = in.readString();
        this.num = (Double) in.readValue(Double.class.getClassLoader());
        this.price = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<NameNumPrice> CREATOR = new Creator<NameNumPrice>() {
        @Override
        public NameNumPrice createFromParcel(Parcel source) {
            return new NameNumPrice(source);
        }

        @Override
        public NameNumPrice[] newArray(int size) {
            return new NameNumPrice[size];
        }
    };
}
