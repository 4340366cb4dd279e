/*
 * Carries a title, unit and tag text, a GoodsSort, a flag for showing the quotation-unit setting,
 * and an integer unit price as a Parcelable. The values can therefore travel inside an Intent or
 * Bundle. writeToParcel and the Parcel constructor must read and write the six fields in one
 * shared order, or the values will land in the wrong fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsSort;

public class PriceAdjustmentParam implements Parcelable {

    public String title;
    public String unit;
    public String tag;

    public GoodsSort goodsSort;
    public boolean settingQuotationUnitVisible;
    public int unitPrice;

    public PriceAdjustmentParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.tag);
        dest.writeParcelable(this.goodsSort, flags);
        // Parcel stores the boolean as byte 1 or 0; the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.settingQuotationUnitVisible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unitPrice);
    }

    protected PriceAdjustmentParam(Parcel in) {
        this.title = in.readString();
        this.unit = in.readString();
        this.tag = in.readString();
        // GoodsSort's class loader is passed so the nested Parcelable can be instantiated on read.
        this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
        this.settingQuotationUnitVisible = in.readByte() != 0;
        this.unitPrice = in.readInt();
    }

    public static final Parcelable.Creator<PriceAdjustmentParam> CREATOR = new Parcelable.Creator<PriceAdjustmentParam>() {
        @Override
        public PriceAdjustmentParam createFromParcel(Parcel source) {
            return new PriceAdjustmentParam(source);
        }

        @Override
        public PriceAdjustmentParam[] newArray(int size) {
            return new PriceAdjustmentParam[size];
        }
    };
}
