/*
 * Holds a filter choice for a sales statistic and passes it between components as a Parcelable. It
 * keeps a date-range and an order-type value, both stored as the describe strings of
 * DebtReconciliationLabel enums. getDefault preselects this month and all order types.
 * getOrderType turns the stored order-type string into the numeric order-type values of
 * CreateOrderMinusMchParam.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.ArrayList;
import java.util.Collection;

public class SalesStaForPidLabel implements Parcelable {


    public String orderDate;
    public String orderType;


    public static SalesStaForPidLabel getDefault() {
        SalesStaForPidLabel label = new SalesStaForPidLabel();
        label.orderDate = DebtReconciliationLabel.DateRange.ThisMonth.getDescribe();
        label.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
        return label;
    }


    public SalesStaForPidLabel() {
    }

    /**
     * Compares orderType against each known description in turn. All yields the receivable,
     * payable and return-goods values; SalesOrder yields receivable and payable; ReturnGoodsMode
     * yields return goods only. Any other string yields an empty collection, and a new list is
     * built on each call.
     */
    public Collection<Integer> getOrderType() {
        Collection<Integer> ret = new ArrayList<>();

        if (orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe())) {
            ret.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            ret.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            ret.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe())) {
            ret.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            ret.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        }

        if (orderType.equals(DebtReconciliationLabel.OrderType.ReturnGoodsMode.getDescribe())) {
            ret.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        }

        return ret;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderDate);
        dest.writeString(this.orderType);
    }

    protected SalesStaForPidLabel(Parcel in) {
        this.orderDate = in.readString();
        this.orderType = in.readString();
    }

    public static final Creator<SalesStaForPidLabel> CREATOR = new Creator<SalesStaForPidLabel>() {
        @Override
        public SalesStaForPidLabel createFromParcel(Parcel source) {
            return new SalesStaForPidLabel(source);
        }

        @Override
        public SalesStaForPidLabel[] newArray(int size) {
            return new SalesStaForPidLabel[size];
        }
    };
}
