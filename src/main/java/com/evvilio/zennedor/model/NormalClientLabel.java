/*
 * Parcelable client filter holding a list of ItemInfo filters and a status string. getDefault
 * starts with no filters and the EFFECTIVE status description from ClientLabel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class NormalClientLabel implements Parcelable {

    public List<ItemInfo> filters;
    public String clientStatus;

    /**
     * Leaves filters and clientStatus null; getDefault gives an empty list instead.
     */
    public NormalClientLabel() {

    }

    public static NormalClientLabel getDefault() {
        NormalClientLabel normalClientLabel = new NormalClientLabel();
        normalClientLabel.filters = new ArrayList<>();
        normalClientLabel.clientStatus = ClientLabel.ClientStatus.EFFECTIVE.getDescribe();
        return normalClientLabel;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList and createTypedArrayList pair up, so the list comes back as a new
        // ArrayList built with ItemInfo.CREATOR. The write and read order of the two fields must
        // stay the same.
        dest.writeTypedList(this.filters);
        dest.writeString(this.clientStatus);
    }

    protected NormalClientLabel(Parcel in) {
        this.filters = in.createTypedArrayList(ItemInfo.CREATOR);
        this.clientStatus = in.readString();
    }

    public static final Parcelable.Creator<NormalClientLabel> CREATOR = new Parcelable.Creator<NormalClientLabel>() {
        @Override
        public NormalClientLabel createFromParcel(Parcel source) {
            return new NormalClientLabel(source);
        }

        @Override
        public NormalClientLabel[] newArray(int size) {
            return new NormalClientLabel[size];
        }
    };
}
