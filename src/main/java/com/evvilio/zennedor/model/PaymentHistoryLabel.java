/*
 * Holds the filter chosen for a payment history list and turns its label strings into what a query
 * needs. The filter is made of a date range label, a write-off status label, a trade type label,
 * optional custom dates and a card. Each label is matched by equals against describe strings of
 * DebtReconciliationLabel and CreateOrderMinusMchParam enums, and each match adds that enum's
 * integer value to the result. getDefault seeds this month, all statuses and all trade types. The
 * Parcelable methods carry the whole filter between Android components, with writeToParcel and the
 * Parcel constructor sharing one field order.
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
import java.util.Collection;

public class PaymentHistoryLabel implements Parcelable {

    /**
     * Custom range bounds in seconds. getHumanReadableTime multiplies them by 1000 before
     * formatting, and both must be set when dateRange holds the custom label.
     */
    public Long startDate;
    public Long endDate;

    /**
     * Holds the describe string of a DebtReconciliationLabel.DateRange value, not the enum itself.
     * It is compared with equals, so it must not be null when the time text is built.
     */
    public String dateRange;

    public String writeOffStatus;
    public String tradeType;
    public ConsumptionDetail cardInfo;


    /**
     * Fields not set here stay null: startDate, endDate and cardInfo.
     */
    public static PaymentHistoryLabel getDefault() {
        PaymentHistoryLabel debtReconciliationLabel = new PaymentHistoryLabel();
        debtReconciliationLabel.dateRange = DebtReconciliationLabel.DateRange.ThisMonth.getDescribe();
        debtReconciliationLabel.writeOffStatus = DebtReconciliationLabel.WriteOffStatus.All.getDescribe();
        debtReconciliationLabel.tradeType = DebtReconciliationLabel.PaymentTradeType.All.getDescribe();
        return debtReconciliationLabel;
    }

    public String getHumanReadableTime(Context ctx, String pattern) {
        // Only the custom label uses the stored dates. Every other label is resolved by
        // DebtReconciliationLabel.DateRange from the label text alone.
        if (dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            // Seconds become milliseconds here, so a startDate of 1700000000 is passed on as
            // 1700000000000. A null date would fail on unboxing.
            long tmp_sd = DateUtils.getTimeStartTime(startDate * 1000);
            long tmp_ed = DateUtils.getTimeStartTime(endDate * 1000);
            // Both bounds are formatted with the caller's pattern and become the two arguments of
            // the date_loc string resource.
            return ctx.getString(R.string.date_loc, DateUtils.format(pattern, tmp_sd), DateUtils.format(pattern, tmp_ed));
        } else {
            return DebtReconciliationLabel.DateRange.getHumanReadableTime(ctx, dateRange, pattern);
        }
    }

    /**
     * Maps the write-off label to status codes. The all label, taken from DebtReconciliationLabel,
     * yields all three codes in the order written off, not written off, partial. A single status
     * label, taken from CreateOrderMinusMchParam, yields its one code. Any other text yields an
     * empty collection, and writeOffStatus must be non-null.
     */
    public Collection<Integer> getOrderStatus() {
        Collection<Integer> orderStatus = new ArrayList<>();
        if (writeOffStatus.equals(DebtReconciliationLabel.WriteOffStatus.All.getDescribe())) {
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue());
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue());
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue());
        }
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue());
        }
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getDescribe())) {
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue());
        }
        if (this.writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getDescribe())) {
            orderStatus.add(CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue());
        }
        return orderStatus;
    }

    /**
     * Chooses trade type codes by order side. When type equals the receipt order value, the codes
     * come from receivable and pre-received; for any other type they come from payable and
     * prepaid. The all label adds both codes of that side and a matching single label adds one. A
     * label from the other side, such as Payable while type is the receipt order, matches nothing
     * and leaves the collection empty.
     */
    public Collection<Integer> getTradeType(int type) {
        Collection<Integer> tradeTypes = new ArrayList<>();
        if (type == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            if (this.tradeType.equals(DebtReconciliationLabel.PaymentTradeType.All.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue());
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue());
            }
        } else {
            if (this.tradeType.equals(DebtReconciliationLabel.PaymentTradeType.All.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue());
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Payable.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue());
            }
            if (this.tradeType.equals(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getDescribe())) {
                tradeTypes.add(CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue());
            }
        }
        return tradeTypes;
    }

    public PaymentHistoryLabel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. Each Long is written as a
     * presence byte, 0 for null or 1 followed by the value, so null dates survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateRange);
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
        dest.writeParcelable(this.cardInfo, flags);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. cardInfo is loaded with
     * ConsumptionDetail's class loader so the nested Parcelable can be rebuilt.
     */
    protected PaymentHistoryLabel(Parcel in) {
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
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
    }

    public static final Creator<PaymentHistoryLabel> CREATOR = new Creator<PaymentHistoryLabel>() {
        public PaymentHistoryLabel createFromParcel(Parcel source) {
            return new PaymentHistoryLabel(source);
        }

        public PaymentHistoryLabel[] newArray(int size) {
            return new PaymentHistoryLabel[size];
        }
    };

}
