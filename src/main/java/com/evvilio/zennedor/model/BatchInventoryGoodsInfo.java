/*
 * Holds the display text for one goods row (kind tag, name, unit, price, stock and inventory
 * strings) together with the GoodsItem it came from. It passes these between Android components as
 * a Parcelable. Only the string fields, kindVisible and goodsItem are parcelled, so quotation is
 * null once the object is rebuilt from a Parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.evvilio.network.api.bean.GoodsItem;

public class BatchInventoryGoodsInfo implements Parcelable {

    public String kindTag;
    public boolean kindVisible;
    public String name;
    public String unit;
    public String priceText;
    public String formatStockGoods;
    public String inventoryNumber;
    public GoodsItem goodsItem;

    /**
     * Not parcelled; set it again after unparcelling if it is needed.
     */
    public SpannableString quotation;

    public BatchInventoryGoodsInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kindTag);
        dest.writeByte(this.kindVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeString(this.priceText);
        dest.writeString(this.formatStockGoods);
        dest.writeString(this.inventoryNumber);
        dest.writeParcelable(this.goodsItem, flags);
    }

    /**
     * Reads in the same order that writeToParcel writes; any nonzero byte restores kindVisible as
     * true.
     */
    protected BatchInventoryGoodsInfo(Parcel in) {
        this.kindTag = in.readString();
        this.kindVisible = in.readByte() != 0;
        this.name = in.readString();
        this.unit = in.readString();
        this.priceText = in.readString();
        this.formatStockGoods = in.readString();
        this.inventoryNumber = in.readString();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Creator<BatchInventoryGoodsInfo> CREATOR = new Creator<BatchInventoryGoodsInfo>() {
        @Override
        public BatchInventoryGoodsInfo createFromParcel(Parcel source) {
            return new BatchInventoryGoodsInfo(source);
        }

        @Override
        public BatchInventoryGoodsInfo[] newArray(int size) {
            return new BatchInventoryGoodsInfo[size];
        }
    };
}
