/*
 * Pairs a delivery-time label with an order-date label into preset combinations. Both strings are
 * taken from the describe values of DeliveryTimeLabel and DebtReconciliationLabel constants when
 * the enum is initialized. Like DeliveryTime, it writes itself to a parcel by ordinal, so the
 * constants must keep their declaration order.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;

public enum DeliveryTimeOrderTime implements Parcelable {
    TomorrowToday(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), DebtReconciliationLabel.OrderDate.Today.getDescribe()),
    TodayAll(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), DebtReconciliationLabel.OrderDate.All.getDescribe());

    private String deliveryTime;
    private String orderTime;

    DeliveryTimeOrderTime(String deliveryTime, String orderTime){
        this.deliveryTime = deliveryTime;
        this.orderTime = orderTime;
    }

    public static final Creator<DeliveryTimeOrderTime> CREATOR = new Creator<DeliveryTimeOrderTime>() {
        @Override
        public DeliveryTimeOrderTime createFromParcel(Parcel in) {
            // The index is the ordinal written by writeToParcel; any value outside 0 to 1 throws
            // ArrayIndexOutOfBoundsException.
            return DeliveryTimeOrderTime.values()[in.readInt()];
        }

        @Override
        public DeliveryTimeOrderTime[] newArray(int size) {
            return new DeliveryTimeOrderTime[size];
        }
    };

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
