/*
 * Holds the filter for a pending receipts and payments list. The filter is made of a due-time
 * label, an order-date label, route, area and seller labels, optional custom dates and a card. Its
 * methods compare the stored strings with enum describe strings, either to build PeriodTime ranges
 * for a query or to test one order's due time on the device. getDefault seeds today as the due
 * time and all order dates. The Parcel constructor and writeToParcel move the filter between
 * components in one shared field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.Date;

public class PendingPaymentLabel implements Parcelable {

    public String receivePaymentTime; // 待收付款时间
    public Long startDate;
    public Long endDate;
    public String orderTime;
    public String route;
    public String area;
    public String seller;
    public ConsumptionDetail cardInfo;

    /**
     * Must read fields in exactly the order writeToParcel writes them. Each Long is preceded by a
     * presence byte, where 0 means null.
     */
    protected PendingPaymentLabel(Parcel in) {
        this.receivePaymentTime = in.readString();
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
        this.orderTime = in.readString();
        this.route = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
    }

    public static final Creator<PendingPaymentLabel> CREATOR = new Creator<PendingPaymentLabel>() {
        @Override
        public PendingPaymentLabel createFromParcel(Parcel in) {
            return new PendingPaymentLabel(in);
        }

        @Override
        public PendingPaymentLabel[] newArray(int size) {
            return new PendingPaymentLabel[size];
        }
    };

    /**
     * Area and seller start with the same all text as route.
     */
    public static PendingPaymentLabel getDefault() {
        PendingPaymentLabel debtReconciliationLabel = new PendingPaymentLabel();
        debtReconciliationLabel.receivePaymentTime = ReceivePaymentTime.Today.getDescribe();
        debtReconciliationLabel.orderTime = DebtReconciliationLabel.OrderDate.All.getDescribe();
        debtReconciliationLabel.route = OrderTimeLabel.Route.All.getDescribe();
        debtReconciliationLabel.area = OrderTimeLabel.Route.All.getDescribe();
        debtReconciliationLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        return debtReconciliationLabel;
    }

    /**
     * Builds the order-date range. For the custom label, the stored startDate and endDate are
     * returned as they are when both are set; otherwise it falls through, matches no day label and
     * returns null. Day labels pick an offset from orderDate (Today 0, Yesterday -1, Tomorrow 1,
     * DayBeforeYesterday -2), which is passed with amountPeriod and OrderPeriod.All's period. The
     * all label and any unknown text return null. Each check calls equals on the constant, so a
     * null orderTime also gives null rather than an exception.
     */
    public PeriodTime getOrderTimePeriodTime(long orderDate, int amountPeriod) {
        OrderPeriod orderPeriod = OrderPeriod.All;
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)) {
            if (startDate != null && endDate != null) {
                return new PeriodTime(startDate, endDate);
            }
        }

        if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(orderDate, 0, amountPeriod, orderPeriod.getPeriodTime(amountPeriod));
        }
        if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(orderDate, -1, amountPeriod, orderPeriod.getPeriodTime(amountPeriod));
        }
        if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(orderDate, 1, amountPeriod, orderPeriod.getPeriodTime(amountPeriod));
        }
        if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderTime)) {
            return PeriodTime.getDayPeriodTime(orderDate, -2, amountPeriod, orderPeriod.getPeriodTime(amountPeriod));
        }
        return null;
    }

    /**
     * Turns the due-time label into a range. All returns null, meaning no limit, and any unmatched
     * label also returns null. Today and Tomorrow use DateUtils day periods 0 and 1. Overdue spans
     * from 0 to one below the start of today as given by DateUtils.getDayStartTime.
     * receivePaymentTime must be non-null.
     */
    public PeriodTime getTime1PeriodTime() {
        if (this.receivePaymentTime.equals(ReceivePaymentTime.All.getDescribe())) {
            return null;
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Today.getDescribe())) {
            return DateUtils.getDayPeriodTime(0);
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Tomorrow.getDescribe())) {
            return DateUtils.getDayPeriodTime(1);
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Overdue.getDescribe())) {
            long et = DateUtils.getDayStartTime(0) - 1;
            return new PeriodTime(0, et);
        }
        return null;
    }


    /**
     * Checks one due time, given in seconds and multiplied by 1000, against the label. The gap
     * from now to that time comes from DateUtils.getGapCount. All accepts any gap, Today needs 0,
     * Tomorrow needs 1 and Overdue needs any negative gap. For example, with Tomorrow a gap of 1
     * passes and a gap of 0 fails.
     */
    public boolean isReceivePaymentTimeOk(long receivePaymentOrderTime) {
        int gapCount = DateUtils.getGapCount(new Date(), new Date(receivePaymentOrderTime * 1000));
        if (this.receivePaymentTime.equals(ReceivePaymentTime.All.getDescribe())) {
            return true;
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Today.getDescribe()) && gapCount == 0) {
            return true;
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Tomorrow.getDescribe()) && gapCount == 1) {
            return true;
        } else if (this.receivePaymentTime.equals(ReceivePaymentTime.Overdue.getDescribe()) && gapCount < 0) {
            return true;
        }
        return false;
    }

    public PendingPaymentLabel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor. A Long is written as byte 1
     * followed by the value, or byte 0 alone when null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receivePaymentTime);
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
        dest.writeString(this.orderTime);
        dest.writeString(this.route);
        dest.writeParcelable(this.cardInfo, flags);
    }

    public enum ReceivePaymentTime {
        All(0, "全部"),
        Today(1, "今日"),
        Tomorrow(2, "明日"),
        Overdue(3, "已逾期");
        private int value;
        private String describe;

        ReceivePaymentTime(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values return null.
         */
        public static String getDescribe(int val) {
            if (All.value == val) {
                return All.describe;
            } else if (Today.value == val) {
                return Today.describe;
            } else if (Tomorrow.value == val) {
                return Tomorrow.describe;
            } else if (Overdue.value == val) {
                return Overdue.describe;
            }
            return null;
        }

        /**
         * Unlike getDescribe, an unknown or null label falls back to Today's value, 1, instead of
         * null.
         */
        public static Integer getValue(String label) {
            if (All.describe.equals(label)) {
                return All.value;
            } else if (Today.describe.equals(label)) {
                return Today.value;
            } else if (Tomorrow.describe.equals(label)) {
                return Tomorrow.value;
            } else if (Overdue.describe.equals(label)) {
                return Overdue.value;
            }
            return Today.value;
        }
    }

}
