/*
 * Parcelable filter for network order lists that holds a date range and an order type as display
 * strings. getDefault fills both from DebtReconciliationLabel descriptions. getOrderType turns the
 * order-type string into CreateOrderMinusMchParam order values, and isOrderTypeOk tests one
 * OrderRecord against the same mapping. The two strings go through the parcel in the same order
 * they are read back.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.ArrayList;
import java.util.Collection;

public class NetworkOrderLabel implements Parcelable {

    public String dateRange;
    public String orderType;

    /**
     * Leaves both strings null, so getOrderType and isOrderTypeOk throw until orderType is set;
     * getDefault gives a usable label.
     */
    public NetworkOrderLabel() {
    }

    /**
     * Defaults to this month and all order types.
     */
    public static NetworkOrderLabel getDefault() {
        NetworkOrderLabel defaultLabel = new NetworkOrderLabel();
        defaultLabel.dateRange = DebtReconciliationLabel.DateRange.ThisMonth.getDescribe();
        defaultLabel.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
        return defaultLabel;
    }

    /**
     * orderType must be non-null, because equals is called on it. The checks are independent ifs.
     * All adds four values, MiniproOrder adds the plain and price variants, and the other two add
     * one value each. An unknown string yields an empty collection.
     */
    public Collection<Integer> getOrderType() {
        Collection<Integer> orderTypes = new ArrayList<>();
        if (orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe())) {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue());
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.MiniproOrder.getDescribe())) {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue());
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.InnerSystemOrder.getDescribe())) {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue());
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.OutsourcingOrder.getDescribe())) {
            orderTypes.add(CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue());
        }
        return orderTypes;
    }

    /**
     * All accepts every record. Otherwise a record passes only when the label and its orderType
     * match one of the checks below; anything else returns false.
     */
    public boolean isOrderTypeOk(OrderRecord orderRecord){
        // Returns before touching orderRecord, so All accepts even a null record; every other
        // branch reads orderRecord.orderType.
        if (orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe())) {
            return true;
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.MiniproOrder.getDescribe()) &&
                (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue())){
            return true;
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.InnerSystemOrder.getDescribe()) &&
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()){
            return true;
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.OutsourcingOrder.getDescribe()) &&
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()){
            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes dateRange and then orderType. The Parcel constructor reads in that order, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateRange);
        dest.writeString(this.orderType);
    }

    protected NetworkOrderLabel(Parcel in) {
        this.dateRange = in.readString();
        this.orderType = in.readString();
    }

    /**
     * Android uses this to rebuild labels from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<NetworkOrderLabel> CREATOR = new Parcelable.Creator<NetworkOrderLabel>() {
        @Override
        public NetworkOrderLabel createFromParcel(Parcel source) {
            return new NetworkOrderLabel(source);
        }

        @Override
        public NetworkOrderLabel[] newArray(int size) {
            return new NetworkOrderLabel[size];
        }
    };
}
