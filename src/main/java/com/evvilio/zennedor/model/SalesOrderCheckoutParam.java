/*
 * Carries the checkout choices and amounts for a sales order so they can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list fields in exactly
 * the same order and with the same types, because a Parcel is read back by position. CREATOR is
 * the entry point Android uses to rebuild instances from that stream.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.SalesSupplyItem;

import java.util.List;

public class SalesOrderCheckoutParam implements Parcelable{
    public boolean generateSalesOrder;
    public boolean autoWriteOff;
    public boolean createPaymentOrder;
    public boolean autoOutStock;
    /**
     * Amounts are plain ints and are copied through the parcel without conversion.
     */
    public int receivables;

    public int receivePaymentAmount;
    public int preferentialDiscount;
    public int payType;

    public List<LocalPair<Integer, Integer>> hybridPaymentAmountList;
    public ConsumptionDetail cardInfo;

    public List<SalesSupplyItem.SalesSupplyData> dataList;
    public long billingTime;
    public long deliveryTime;
    public String departmentUsed;
    public String note;
    public String wxTransactionId;
    public String documentNumber;
    public String backCls;
    public int creditUsed;

    public SalesOrderCheckoutParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are stored as single bytes, 1 for true and 0 for false; the constructor reads
        // any non-zero byte as true.
        dest.writeByte(this.generateSalesOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoWriteOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.createPaymentOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoOutStock ? (byte) 1 : (byte) 0);
        dest.writeInt(this.receivables);
        dest.writeInt(this.receivePaymentAmount);
        dest.writeInt(this.preferentialDiscount);
        // creditUsed is written fourth, after preferentialDiscount and before payType, whatever
        // its declaration order; the constructor reads it in that same slot.
        dest.writeInt(this.creditUsed);
        dest.writeInt(this.payType);
        dest.writeString(this.wxTransactionId);
        // Nested Parcelable; reading it back needs a class loader that can resolve
        // ConsumptionDetail.
        dest.writeParcelable(this.cardInfo, flags);
        // A null list is written as a -1 length, and createTypedArrayList then returns null rather
        // than an empty list.
        dest.writeTypedList(this.dataList);
        dest.writeLong(this.billingTime);
        dest.writeLong(this.deliveryTime);
        dest.writeString(this.departmentUsed);
        dest.writeString(this.documentNumber);
        dest.writeString(this.note);
        dest.writeString(this.backCls);
    }

    /**
     * Mirror of writeToParcel: a read added, removed or reordered here without the same change
     * there shifts every later field.
     */
    protected SalesOrderCheckoutParam(Parcel in) {
        this.generateSalesOrder = in.readByte() != 0;
        this.autoWriteOff = in.readByte() != 0;
        this.createPaymentOrder = in.readByte() != 0;
        this.autoOutStock = in.readByte() != 0;
        this.receivables = in.readInt();
        this.receivePaymentAmount = in.readInt();
        this.preferentialDiscount = in.readInt();
        this.creditUsed = in.readInt();
        this.payType = in.readInt();
        this.wxTransactionId = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.dataList = in.createTypedArrayList(SalesSupplyItem.SalesSupplyData.CREATOR);
        this.billingTime = in.readLong();
        this.deliveryTime = in.readLong();
        this.departmentUsed = in.readString();
        this.documentNumber = in.readString();
        this.note = in.readString();
        // backCls is last on both sides, so new fields can be appended after it in both methods.
        this.backCls=in.readString();
    }

    public static final Creator<SalesOrderCheckoutParam> CREATOR = new Creator<SalesOrderCheckoutParam>() {
        @Override
        public SalesOrderCheckoutParam createFromParcel(Parcel source) {
            return new SalesOrderCheckoutParam(source);
        }

        @Override
        public SalesOrderCheckoutParam[] newArray(int size) {
            return new SalesOrderCheckoutParam[size];
        }
    };
}
