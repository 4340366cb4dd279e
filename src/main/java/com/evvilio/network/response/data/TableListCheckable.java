/*
 * Stores one visibility flag for each table column so the choice can travel through an Android
 * Parcel. writeToParcel writes the eleven flags in declaration order, one byte per flag, and the
 * Parcel constructor reads them back in that same order. CREATOR rebuilds instances from a Parcel.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表格各个列是否可见
 * */
public class TableListCheckable implements Parcelable {

    public boolean barCode;  // 条形码
    public boolean goodsName;  // 品名
    public boolean boxNumber;  // 箱数
    public boolean specification;  // 规格
    public boolean price;  // 价格
    public boolean unit;   // 单位
    public boolean number;  // 数量
    public boolean boxWeight;  // 装箱重量
    public boolean netWeight;  // 净重
    public boolean amount;  // 金额
    public boolean orderAmount;  // 完成金额

    public TableListCheckable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the only link between bytes and fields. To add a column, add it at
        // the same position both here and in the Parcel constructor.
        dest.writeByte(this.barCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.goodsName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.boxNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.specification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.price ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.number ? (byte) 1 : (byte) 0);
        dest.writeByte(this.boxWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.netWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.amount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderAmount ? (byte) 1 : (byte) 0);
    }

    protected TableListCheckable(Parcel in) {
        // Reads must mirror writeToParcel one for one. For example, if price were read before
        // specification, each would take the other's value with no error raised.
        this.barCode = in.readByte() != 0;
        this.goodsName = in.readByte() != 0;
        this.boxNumber = in.readByte() != 0;
        this.specification = in.readByte() != 0;
        this.price = in.readByte() != 0;
        this.unit = in.readByte() != 0;
        this.number = in.readByte() != 0;
        this.boxWeight = in.readByte() != 0;
        this.netWeight = in.readByte() != 0;
        this.amount = in.readByte() != 0;
        this.orderAmount = in.readByte() != 0;
    }

    /**
     * newArray only allocates an array of nulls of the requested size. The elements are filled by
     * separate createFromParcel calls.
     */
    public static final Parcelable.Creator<TableListCheckable> CREATOR = new Parcelable.Creator<TableListCheckable>() {
        @Override
        public TableListCheckable createFromParcel(Parcel source) {
            return new TableListCheckable(source);
        }

        @Override
        public TableListCheckable[] newArray(int size) {
            return new TableListCheckable[size];
        }
    };
}
