/*
 * Holds the display strings for one goods row (kind tag, name, absorbance and inhibition rate
 * text) together with its PrParsedGoodsItem. It carries them across Android components as a
 * Parcelable. The quotation field is not written to the Parcel, so it is null after rebuilding.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

public class BatchPrTestGoodsInfo implements Parcelable {

    public String kindTag;
    public boolean kindVisible;
    public String name;
    public String absorbance;
    public String inhibitionRate;
    public PrParsedGoodsItem  goodsItem;

    public SpannableString quotation;

    public BatchPrTestGoodsInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor, which reads goodsItem with the
     * PrParsedGoodsItem class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kindTag);
        dest.writeByte(this.kindVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.absorbance);
        dest.writeString(this.inhibitionRate);
        dest.writeParcelable(this.goodsItem, flags);
    }

    protected BatchPrTestGoodsInfo(Parcel in) {
        this.kindTag = in.readString();
        this.kindVisible = in.readByte() != 0;
        this.name = in.readString();
        this.absorbance = in.readString();
        this.inhibitionRate = in.readString();
        this.goodsItem = in.readParcelable(PrParsedGoodsItem.class.getClassLoader());
    }

    public static final Creator<BatchPrTestGoodsInfo> CREATOR = new Creator<BatchPrTestGoodsInfo>() {
        @Override
        public BatchPrTestGoodsInfo createFromParcel(Parcel source) {
            return new BatchPrTestGoodsInfo(source);
        }

        @Override
        public BatchPrTestGoodsInfo[] newArray(int size) {
            return new BatchPrTestGoodsInfo[size];
        }
    };
}
