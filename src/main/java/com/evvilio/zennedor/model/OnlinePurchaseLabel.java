/*
 * Holds an order filter: a list of order-date options and one order-type option, both stored as
 * description strings of DebtReconciliationLabel's OrderDate and OrderType enums. isOrderDateOk
 * accepts a timestamp that matches any selected date option. isOrderTypeOk maps the chosen type to
 * the CreateOrderMinusMchParam.OrderType values it allows. getDefault selects Today and All, and
 * the Parcelable methods carry both fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 对平台采购条件 筛选条件
 */

public class OnlinePurchaseLabel implements Parcelable {
    // orderDate - 下单时间范围
    // 一到多个选项
    public List<String> orderDate;
    /**
     * Must be non-null when isOrderTypeOk runs, because equals is called on it.
     */
    public String orderType;

    public static OnlinePurchaseLabel getDefault() {
        OnlinePurchaseLabel onlinePurchaseLabel = new OnlinePurchaseLabel();

        ArrayList<String> orderDate = new ArrayList<>();
        orderDate.add(DebtReconciliationLabel.OrderDate.Today.getDescribe());
        onlinePurchaseLabel.orderDate = orderDate;

        onlinePurchaseLabel.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();

        return onlinePurchaseLabel;
    }

    /**
     * Joins the selected date descriptions with no separator. orderDate must not be null, and an
     * empty list gives an empty string.
     */
    public String getOrderDateText() {
        String s = "";
        for (String stringText : orderDate) {
            s += stringText;
        }
        return s;
    }

    /**
     * 订单日期选项
     */
    public boolean isOrderDateOk(long dateSeconds) {
        // An empty orderDate list leaves this false, so every timestamp is rejected.
        boolean isOrderDateOk = false;

        for (String describe : orderDate) {
            // After one option matches, the short-circuit skips any further inOrderDate calls
            // while the loop runs to its end.
            if (!isOrderDateOk && !DebtReconciliationLabel.OrderDate.inOrderDate(describe, dateSeconds)) continue;
            isOrderDateOk = true;
        }

        return isOrderDateOk;
    }

    public boolean isOrderTypeOk(OrderRecord orderRecord) {
        // All admits receivable, payable and sort orders, SalesOrder admits only receivable and
        // payable, and SortOrder admits only sort orders. A SalesOrder filter against a sort-order
        // record, or any other type string, returns false.
        if (this.orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe()) &&
                (
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                )) {
            return true;
        } else if (this.orderType.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe()) &&
                (
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                )
                ) {
            return true;
        } else if (this.orderType.equals(DebtReconciliationLabel.OrderType.SortOrder.getDescribe()) &&
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                ) {
            return true;
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written with writeStringList and read back with createStringArrayList, and
        // the order field follows it in the same position.
        dest.writeStringList(this.orderDate);
        dest.writeString(this.orderType);
    }

    public OnlinePurchaseLabel() {
    }

    protected OnlinePurchaseLabel(Parcel in) {
        this.orderDate = in.createStringArrayList();
        this.orderType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlinePurchaseLabel> CREATOR = new Creator<OnlinePurchaseLabel>() {
        @Override
        public OnlinePurchaseLabel createFromParcel(Parcel source) {
            return new OnlinePurchaseLabel(source);
        }

        @Override
        public OnlinePurchaseLabel[] newArray(int size) {
            return new OnlinePurchaseLabel[size];
        }
    };
}
