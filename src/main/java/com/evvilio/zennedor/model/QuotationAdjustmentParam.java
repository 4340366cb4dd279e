/*
 * Bundles a quotation adjustment's title, unit, tag, integer unit price, goods sort, nullable
 * text2MaxLength and dismissOnClickSure flag so they can be passed as a Parcel; the write and read
 * sides must use the same field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsSort;

public class QuotationAdjustmentParam implements Parcelable {
    public String title;
    public String unit;
    public String tag;
    public int unitPrice;
    public GoodsSort goodsSort;
    public boolean dismissOnClickSure;
    /**
     * Null means no value, and parceling keeps the null by writing a presence byte.
     */
    public Integer text2MaxLength;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as title, unit, tag, goodsSort, text2MaxLength, unitPrice, then
        // dismissOnClickSure, which is not the declaration order; the reading constructor follows
        // this same sequence.
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.tag);
        dest.writeParcelable(this.goodsSort, flags);
        if (this.text2MaxLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.text2MaxLength);
        }
        dest.writeInt(this.unitPrice);
        dest.writeByte((byte) (this.dismissOnClickSure ? 1 : 0));
    }

    public QuotationAdjustmentParam() {
    }

    protected QuotationAdjustmentParam(Parcel in) {
        this.title = in.readString();
        this.unit = in.readString();
        this.tag = in.readString();
        this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
        // The presence byte is read first: 0 restores null, and any other value means an int
        // follows.
        if (in.readByte() == 0) {
            this.text2MaxLength = null;
        } else {
            this.text2MaxLength = in.readInt();
        }
        this.unitPrice = in.readInt();
        this.dismissOnClickSure = in.readByte() != 0;
    }

    public static final Creator<QuotationAdjustmentParam> CREATOR = new Creator<QuotationAdjustmentParam>() {
        @Override
        public QuotationAdjustmentParam createFromParcel(Parcel source) {
            return new QuotationAdjustmentParam(source);
        }

        @Override
        public QuotationAdjustmentParam[] newArray(int size) {
            return new QuotationAdjustmentParam[size];
        }
    };
}
