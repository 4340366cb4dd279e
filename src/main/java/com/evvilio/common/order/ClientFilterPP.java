package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ClientLabel;

public class ClientFilterPP extends BaseParcelParam implements Parcelable {

    public ClientLabel clientLabel;

    public String keyword;

    public boolean selected;
    public boolean enabled;
    public boolean checkedOnly;
    public boolean unchecked;
    public boolean favorite;
    public boolean hidden;

    public ClientFilterPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After clientLabel and keyword, each boolean takes one byte: 1 for true, 0 for false. The six
     * flags have no names in the Parcel, so swapping two lines here or in the reader silently
     * swaps their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.clientLabel, flags);
        dest.writeString(this.keyword);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkedOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in write order, and any non-zero byte counts as true.
     */
    protected ClientFilterPP(Parcel in) {
        this.clientLabel = in.readParcelable(ClientLabel.class.getClassLoader());
        this.keyword = in.readString();
        this.selected = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.checkedOnly = in.readByte() != 0;
        this.unchecked = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
    }

    public static final Creator<ClientFilterPP> CREATOR = new Creator<ClientFilterPP>() {
        @Override
        public ClientFilterPP createFromParcel(Parcel source) {
            return new ClientFilterPP(source);
        }

        @Override
        public ClientFilterPP[] newArray(int size) {
            return new ClientFilterPP[size];
        }
    };
}
