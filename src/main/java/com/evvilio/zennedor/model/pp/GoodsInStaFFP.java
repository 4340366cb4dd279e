/*
 * Bundles four visibility switches and an optional kind type, and moves them through a Parcel.
 * Each boolean travels as one byte. kindType is a nullable Integer, so it is written as a presence
 * byte followed by the int only when a value is present. The Parcel constructor reads the fields
 * back in exactly this order.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

public class GoodsInStaFFP extends BaseParcelParam implements Parcelable {

    public boolean orderDateVisible;
    public boolean selectClientVisible;
    public boolean selectKindVisible;
    public boolean selectGoodsVisible;
    public Integer kindType;

    public GoodsInStaFFP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.orderDateVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectClientVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectKindVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectGoodsVisible ? (byte) 1 : (byte) 0);
        // writeInt cannot take null, so a 0 marker stands for null and a 1 marker is followed by
        // the value; for example, kindType 3 writes byte 1 and then int 3.
        if (this.kindType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.kindType);
        }
    }

    protected GoodsInStaFFP(Parcel in) {
        this.orderDateVisible = in.readByte() != 0;
        this.selectClientVisible = in.readByte() != 0;
        this.selectKindVisible = in.readByte() != 0;
        this.selectGoodsVisible = in.readByte() != 0;
        // The marker is read first; on 0 nothing more was written for this field, so no int may be
        // read.
        if (in.readByte() == 0) {
            this.kindType = null;
        } else {
            this.kindType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GoodsInStaFFP> CREATOR = new Parcelable.Creator<GoodsInStaFFP>() {
        @Override
        public GoodsInStaFFP createFromParcel(Parcel source) {
            return new GoodsInStaFFP(source);
        }

        @Override
        public GoodsInStaFFP[] newArray(int size) {
            return new GoodsInStaFFP[size];
        }
    };
}
