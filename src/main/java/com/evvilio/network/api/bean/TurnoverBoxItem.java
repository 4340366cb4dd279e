/*
 * Holds four display strings for one box (title, specification, net weight and price) and passes
 * them between Android components as a Parcelable. The strings are written and read in one fixed
 * order, and CREATOR rebuilds instances from a parcel.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TurnoverBoxItem implements Parcelable {
    // 标题
    public String title;
    // 规格
    public String specification;
    // 重量
    public String netWeight;
    // 价值
    public String price;


    public TurnoverBoxItem(String title, String specification, String netWeight, String price) {
        this.title = title;
        this.specification = specification;
        this.netWeight = netWeight;
        this.price = price;
    }

    /**
     * This order is the parcel layout. The Parcel constructor reads title, specification,
     * netWeight and price in the same sequence, so any added field must go at the same position in
     * both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.specification);
        dest.writeString(this.netWeight);
        dest.writeString(this.price);
    }

    public TurnoverBoxItem() {
    }

    /**
     * writeString and readString both carry null, so a field left unset comes back null.
     */
    protected TurnoverBoxItem(Parcel in) {
        this.title = in.readString();
        this.specification = in.readString();
        this.netWeight = in.readString();
        this.price = in.readString();
    }

    public static final Parcelable.Creator<TurnoverBoxItem> CREATOR = new Parcelable.Creator<TurnoverBoxItem>() {
        @Override
        public TurnoverBoxItem createFromParcel(Parcel source) {
            return new TurnoverBoxItem(source);
        }

        @Override
        public TurnoverBoxItem[] newArray(int size) {
            return new TurnoverBoxItem[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
