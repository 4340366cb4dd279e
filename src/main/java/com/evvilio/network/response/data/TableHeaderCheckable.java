/*
 * Stores one visibility flag for each table-header item so the set of flags can be passed inside
 * an Android Parcel. writeToParcel writes the five flags as one byte each, and the Parcel
 * constructor reads them back in the same fixed order. CREATOR is the entry point Android uses to
 * rebuild the object.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表头各个内容是否可见
 * */
public class TableHeaderCheckable implements Parcelable {

    public boolean clientName;  // 客户姓名
    public boolean clientPhone;  // 客户电话
    public boolean clientAddress;  // 客户地址
    public boolean orderTime;  // 开单时间
    public boolean orderId;  // 订单号

    public TableHeaderCheckable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as 1 or 0. The order here must exactly match the reads in the
        // Parcel constructor, because bytes carry no field names.
        dest.writeByte(this.clientName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clientPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clientAddress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderId ? (byte) 1 : (byte) 0);
    }

    protected TableHeaderCheckable(Parcel in) {
        // Any nonzero byte reads as true. Reordering these lines would silently swap flags between
        // fields.
        this.clientName = in.readByte() != 0;
        this.clientPhone = in.readByte() != 0;
        this.clientAddress = in.readByte() != 0;
        this.orderTime = in.readByte() != 0;
        this.orderId = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TableHeaderCheckable> CREATOR = new Parcelable.Creator<TableHeaderCheckable>() {
        @Override
        public TableHeaderCheckable createFromParcel(Parcel source) {
            return new TableHeaderCheckable(source);
        }

        @Override
        public TableHeaderCheckable[] newArray(int size) {
            return new TableHeaderCheckable[size];
        }
    };
}
