/*
 * Describes one goods item found by barcode, built from a barcode-query result body, and passed
 * between Android components as a Parcelable. getGoodsInfo always returns an object holding the
 * barcode. Its other fields stay null when no body is given, and goodsUnit is not filled from the
 * body at all. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BarCodeQueryResponse;

import java.util.List;

public class OutGoodsInfo implements Parcelable {

    public String goodsCode;

    public String goodsName;

    public String goodsSpecification;

    public String goodsUnit;

    public String goodsNote;

    public List<String> pics;

    public static OutGoodsInfo getGoodsInfo(String barcode, BarCodeQueryResponse.ShowapiResBody body) {
        OutGoodsInfo info = new OutGoodsInfo();
        info.goodsCode = barcode;
        if (body != null) {
            info.goodsName = body.goodsName;
            info.goodsSpecification = body.spec;
            info.goodsNote = body.note;
            // The reference is assigned, not copied, so this object and the body share one list,
            // and a change through either shows in both.
            info.pics = body.imgList;
        }
        return info;
    }

    public OutGoodsInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsCode);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsSpecification);
        dest.writeString(this.goodsUnit);
        dest.writeString(this.goodsNote);
        dest.writeStringList(this.pics);
    }

    /**
     * Fields are read in writeToParcel's order, so a new field must be added at the same position
     * in both.
     */
    protected OutGoodsInfo(Parcel in) {
        this.goodsCode = in.readString();
        this.goodsName = in.readString();
        this.goodsSpecification = in.readString();
        this.goodsUnit = in.readString();
        this.goodsNote = in.readString();
        // createStringArrayList builds a new list on the reading side, and a null list written by
        // writeStringList comes back as null.
        this.pics = in.createStringArrayList();
    }

    public static final Parcelable.Creator<OutGoodsInfo> CREATOR = new Parcelable.Creator<OutGoodsInfo>() {
        @Override
        public OutGoodsInfo createFromParcel(Parcel source) {
            return new OutGoodsInfo(source);
        }

        @Override
        public OutGoodsInfo[] newArray(int size) {
            return new OutGoodsInfo[size];
        }
    };
}
