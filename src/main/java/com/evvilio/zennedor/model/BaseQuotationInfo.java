/*
 * Carries a goods item with its tax rate, hsCode and specification, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must write and read
 * the fields in the same order, because a Parcel stores no field names.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

/**
 * 基础报价信息
 */

public class BaseQuotationInfo implements Parcelable {
    public GoodsItem goodsItem;
    public Integer taxRate;
    public String hsCode;
    public String specification;

    public BaseQuotationInfo() {

    }
    public static final Parcelable.Creator<BaseQuotationInfo> CREATOR = new Parcelable.Creator<BaseQuotationInfo>() {
        @Override
        public BaseQuotationInfo createFromParcel(Parcel source) {
            return new BaseQuotationInfo(source);
        }

        @Override
        public BaseQuotationInfo[] newArray(int size) {
            return new BaseQuotationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        // A presence byte comes before the int so that a null tax rate survives the round trip.
        // For example, 13 is written as 1 then 13, while null is written as a single 0.
        if (this.taxRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.taxRate);
        }
        dest.writeString(this.hsCode);
        dest.writeString(this.specification);
    }

    protected BaseQuotationInfo(Parcel in) {
        // Passing the GoodsItem class loader lets the nested Parcelable be recreated.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        if (in.readByte() == 0) {
            this.taxRate = null;
        } else {
            this.taxRate = in.readInt();
        }
        this.hsCode = in.readString();
        this.specification = in.readString();
    }
}
