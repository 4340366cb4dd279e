/*
 * Holds a ClientLabel, a cache key string and six boolean show flags, and round-trips them through
 * a Parcel. Each flag is packed as one byte, 1 for true and 0 for false, and read back as true for
 * any nonzero byte.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ClientLabel;

/**
 * What ClientFilterFragment shows. The show flags start as the fragment's own defaults: the area
 * section hidden, every other section shown.
 */
public class ClientFilterPP extends BaseParcelParam implements Parcelable {

    public ClientLabel clientLabel;
    public String labelCacheKey;

    public boolean showRoute = true;
    public boolean showArea = false;
    public boolean showSeller = true;
    public boolean showClientStatus = true;
    public boolean showTodayOrder = true;
    public boolean showHistoryOrder = true;

    public ClientFilterPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.clientLabel, flags);
        dest.writeString(this.labelCacheKey);
        // The six flag bytes follow the label and key in declaration order, and the Parcel
        // constructor reads them in that order, so swapping two writes here would swap two flags
        // on the receiving side.
        dest.writeByte(this.showRoute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showArea ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSeller ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showClientStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTodayOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHistoryOrder ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initializers run before this body, but every flag is then overwritten from the Parcel,
     * so the defaults above only hold for objects made with the no-arg constructor.
     */
    protected ClientFilterPP(Parcel in) {
        this.clientLabel = in.readParcelable(ClientLabel.class.getClassLoader());
        this.labelCacheKey = in.readString();
        this.showRoute = in.readByte() != 0;
        this.showArea = in.readByte() != 0;
        this.showSeller = in.readByte() != 0;
        this.showClientStatus = in.readByte() != 0;
        this.showTodayOrder = in.readByte() != 0;
        this.showHistoryOrder = in.readByte() != 0;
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
