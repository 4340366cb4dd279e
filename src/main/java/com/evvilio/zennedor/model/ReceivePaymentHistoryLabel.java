/*
 * Holds the filters of a receive-payment history view and turns the text selections into request
 * codes. The filters cover date range, write-off status, trade type, route, area, seller, pay
 * methods, cashiers and a card. Choices are stored as the describe strings of enums in other
 * classes, and the getters compare those strings to build lists of int codes. It can be parcelled,
 * with reader and writer keeping the same field order, and cloned shallowly.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceivePaymentHistoryLabel implements Parcelable, Cloneable {
    public String dateRange;
    /**
     * Read only when dateRange is the custom range, and scaled by 1000 before formatting.
     */
    public Long startDate;
    public Long endDate;
    public String writeOffStatus;
    public String tradeType;
    public String route;
    public String area;
    public String seller;
    public List<String> payMethodList;
    public List<String> cashierList;
    public ConsumptionDetail cardInfo;

    /**
     * Starts on this month, with every write-off status and trade type; route, area and seller all
     * take Route.All's text.
     */
    public static ReceivePaymentHistoryLabel getDefault() {
        ReceivePaymentHistoryLabel receivePaymentHistoryLabel = new ReceivePaymentHistoryLabel();
        receivePaymentHistoryLabel.dateRange = DebtReconciliationLabel.DateRange.ThisMonth.getDescribe();
        receivePaymentHistoryLabel.writeOffStatus = DebtReconciliationLabel.WriteOffStatus.All.getDescribe();
        receivePaymentHistoryLabel.tradeType = DebtReconciliationLabel.PaymentTradeType.All.getDescribe();
        receivePaymentHistoryLabel.route = OrderTimeLabel.Route.All.getDescribe();
        receivePaymentHistoryLabel.area = OrderTimeLabel.Route.All.getDescribe();
        receivePaymentHistoryLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        return receivePaymentHistoryLabel;
    }

    /**
     * For a custom range, both dates are moved to their start times and filled into the date-range
     * format string; any other range goes to the preset range formatter. A custom range needs
     * non-null startDate and endDate, because unboxing a null throws. Example: a stored startDate
     * of 86400 is passed on as 86400000.
     */
    public String getHumanReadableTime(Context ctx, String pattern) {
        if (this.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long s = DateUtils.getTimeStartTime(startDate * 1000);
            long e = DateUtils.getTimeStartTime(endDate * 1000);
            return ctx.getString(R.string.format_date_range,
                    DateUtils.format(pattern, s),
                    DateUtils.format(pattern, e));
        } else {
            return DebtReconciliationLabel.DateRange.getHumanReadableTime(ctx, dateRange, pattern);
        }
    }

    /**
     * All yields three codes: written off, not written off and partially written off. A single
     * status yields its one code, and text matching none yields an empty list. writeOffStatus must
     * be non-null.
     */
    public List<Integer> getOrderStatus() {
        List<Integer> list = new ArrayList<>();
        // All is matched against DebtReconciliationLabel's text, while each single status is
        // matched against CreateOrderMinusMchParam's text.
        if (this.writeOffStatus.equals(DebtReconciliationLabel.WriteOffStatus.All.getDescribe())) {
            list.add(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue());
            list.add(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue());
            list.add(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue());
        }
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe()))
            list.add(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue());
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getDescribe()))
            list.add(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue());
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getDescribe()))
            list.add(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue());
        return list;
    }

    /**
     * Always returns a one-element list holding the receipt order code.
     */
    public List<Integer> getOrderType() {
        List<Integer> list = new ArrayList<>();
        list.add(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue());
        return list;
    }

    /**
     * A receipt order type selects the receivable-side codes, and any other type selects the
     * payable-side ones; text that matches no branch gives an empty list.
     */
    public List<Integer> getTradeType(int orderType) {
        List<Integer> list = new ArrayList<>();
        if (orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            if (this.tradeType.equals(DebtReconciliationLabel.PaymentTradeType.All.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.DefaultReceivable.getValue());
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue());
                list.add(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue());
            }
            // Receivable also brings in the default receivable code, so it yields two codes.
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.DefaultReceivable.getValue());
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue());
            }
        } else {
            // All on the payable side yields the payable and prepaid codes.
            if (this.tradeType.equals(DebtReconciliationLabel.PaymentTradeType.All.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue());
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Payable.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getDescribe())) {
                list.add(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue());
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateRange);
        // Each nullable date is preceded by a flag byte, 0 for null and 1 for present.
        if (this.startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startDate);
        }
        if (this.endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endDate);
        }
        dest.writeString(this.writeOffStatus);
        dest.writeString(this.tradeType);
        dest.writeString(this.route);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        dest.writeStringList(this.payMethodList);
        dest.writeStringList(this.cashierList);
        dest.writeParcelable(this.cardInfo, flags);
    }

    /**
     * Object.clone copies fields one by one, so the two string lists and cardInfo are shared with
     * the original; changing a list through the clone changes both.
     */
    @Override
    public ReceivePaymentHistoryLabel clone() {
        try {
            ReceivePaymentHistoryLabel clone = (ReceivePaymentHistoryLabel) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable; it is
            // wrapped in an unchecked error.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public ReceivePaymentHistoryLabel() {
    }

    protected ReceivePaymentHistoryLabel(Parcel in) {
        this.dateRange = in.readString();
        if (in.readByte() == 0) {
            this.startDate = null;
        } else {
            this.startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.endDate = null;
        } else {
            this.endDate = in.readLong();
        }
        this.writeOffStatus = in.readString();
        this.tradeType = in.readString();
        this.route = in.readString();
        this.area = in.readString();
        this.seller = in.readString();
        this.payMethodList = in.createStringArrayList();
        this.cashierList = in.createStringArrayList();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReceivePaymentHistoryLabel> CREATOR = new Parcelable.Creator<ReceivePaymentHistoryLabel>() {
        @Override
        public ReceivePaymentHistoryLabel createFromParcel(Parcel source) {
            return new ReceivePaymentHistoryLabel(source);
        }

        @Override
        public ReceivePaymentHistoryLabel[] newArray(int size) {
            return new ReceivePaymentHistoryLabel[size];
        }
    };
}
