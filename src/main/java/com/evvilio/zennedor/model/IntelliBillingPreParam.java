/*
 * Carries the inputs for one pre-order: client name, customer card, billing and delivery times,
 * text fields, parsed goods lists and the order type. Two of the constructors derive deliveryTime,
 * one from a delivery-time message and one from the billing time. The object crosses Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle fields in
 * one shared order. clone gives a field-by-field copy.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.DefaultDeliveryTime;
import com.evvilio.common.model.enums.DeliveryTime;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.ArrayList;

/**
 * 预点单
 */
public class IntelliBillingPreParam implements Parcelable, Cloneable {
    public String orderClientName;//客户名称
    public ConsumptionDetail cardInfo;//客户信息
    public Integer billingType;
    public long billingTime;
    public long deliveryTime;
    public Integer orderFormat;
    public Integer statementBreak;
    public String autoClearSerialNumber;
    public String departmentUsed;
    public String documentNumber;
    public String note;
    public String input;
    public String orderText;
    public String content;
    public String pageName;
    public boolean wxCouponUse;
    public boolean inputSpecification;

    public ArrayList<ParsedGoodsItem> parsedGoodsList;
    public ArrayList<ParsedSortedGoodsItem> parsedSortedGoodsList;
    public GenerateOrderType generateOrderType;

    /**
     * Resolves message to a DefaultDeliveryTime entry and has that entry compute the delivery time
     * from compactTime, overwriting deliveryTime.
     */
    public void calcDeliveryTime(String message, int compactTime) {
        DefaultDeliveryTime deliveryTimeEnum = DefaultDeliveryTime.getEnum(message);
        this.deliveryTime = deliveryTimeEnum.getDeliveryTime(compactTime);
    }

    public String getOrderClientName() {
        return orderClientName;
    }

    /**
     * 获取默认交货日期时间
     * @param billingTime 当前
     * @param PsfTime 默认的交货日期
     * @return 默认的交货日期时间
     */
    public static long getDefaultDeliveryTime(long billingTime, int PsfTime) {
        // Asks PsfFreeField for a DeliveryTime entry based on billingTime, passing Tomorrow. That
        // entry then computes the final value from PsfTime.
        return ActivityBrief.PsfFreeField.getDeliveryTimeEnum(billingTime, DeliveryTime.Tomorrow).getDeliveryTime(PsfTime);
    }

    /**
     * Sets only deliveryTime; every other field keeps its default until the caller fills it.
     */
    public IntelliBillingPreParam(String message, int compactTime) {
        calcDeliveryTime(message, compactTime);
    }
    /**
     * Only deliveryTime is assigned. The billingTime argument is not stored, so the billingTime
     * field stays 0 unless it is set later.
     */
    public IntelliBillingPreParam(long billingTime, int PsfTime) {
        deliveryTime = getDefaultDeliveryTime(billingTime, PsfTime);
    }
    public IntelliBillingPreParam() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods, or later values are read from the wrong bytes.
     */
    protected IntelliBillingPreParam(Parcel in) {
        orderClientName = in.readString();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // A leading byte of 0 marks a null Integer; any other value means the int follows.
        if (in.readByte() == 0) {
            billingType = null;
        } else {
            billingType = in.readInt();
        }
        billingTime = in.readLong();
        deliveryTime = in.readLong();
        if (in.readByte() == 0) {
            orderFormat = null;
        } else {
            orderFormat = in.readInt();
        }
        if (in.readByte() == 0) {
            statementBreak = null;
        } else {
            statementBreak = in.readInt();
        }
        autoClearSerialNumber = in.readString();
        departmentUsed = in.readString();
        documentNumber = in.readString();
        note = in.readString();
        input = in.readString();
        orderText = in.readString();
        content = in.readString();
        pageName = in.readString();
        wxCouponUse = in.readByte() != 0;
        inputSpecification = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given a null list, so null
        // lists survive the round trip.
        parsedGoodsList = in.createTypedArrayList(ParsedGoodsItem.CREATOR);
        parsedSortedGoodsList = in.createTypedArrayList(ParsedSortedGoodsItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderClientName);
        dest.writeParcelable(cardInfo, flags);
        // A nullable Integer is written as a presence byte, followed by the value only when
        // present. For example, billingType 3 becomes byte 1 then int 3, and null becomes a single
        // 0.
        if (billingType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(billingType);
        }
        dest.writeLong(billingTime);
        dest.writeLong(deliveryTime);
        if (orderFormat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderFormat);
        }
        if (statementBreak == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statementBreak);
        }
        dest.writeString(autoClearSerialNumber);
        dest.writeString(departmentUsed);
        dest.writeString(documentNumber);
        dest.writeString(note);
        dest.writeString(input);
        dest.writeString(orderText);
        dest.writeString(content);
        dest.writeString(pageName);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (wxCouponUse ? 1 : 0));
        dest.writeByte((byte) (inputSpecification ? 1 : 0));
        dest.writeTypedList(parsedGoodsList);
        dest.writeTypedList(parsedSortedGoodsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntelliBillingPreParam> CREATOR = new Creator<IntelliBillingPreParam>() {
        @Override
        public IntelliBillingPreParam createFromParcel(Parcel in) {
            return new IntelliBillingPreParam(in);
        }

        @Override
        public IntelliBillingPreParam[] newArray(int size) {
            return new IntelliBillingPreParam[size];
        }
    };

    @Override
    public IntelliBillingPreParam clone() {
        IntelliBillingPreParam classObj = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares cardInfo and both goods
            // lists with the original, and changing a list through one changes it for the other.
            classObj = (IntelliBillingPreParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new AssertionError();
        }
        return classObj;
    }
}
