/*
 * Holds an order-time filter made of a list of day-range labels plus one hour-range label, and
 * turns those labels into match checks and PeriodTime ranges. Day labels are resolved through
 * DebtReconciliationLabel.OrderDate, and hour labels through the nested OrderTime enum, whose
 * describe strings are what orderTime stores. Instances cross Android component boundaries as
 * Parcelables, writing orderDate then orderTime and reading them back in that same order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDateLabel implements Parcelable {
    /**
     * Each entry is a label understood by DebtReconciliationLabel.OrderDate; the for-each loops
     * below read it directly, so it must be non-null before they run.
     */
    public List<String> orderDate; //精确到天以内
    /**
     * Stores an OrderTime describe string, not its hour count; the OrderTime helpers map it back
     * to hours.
     */
    public String orderTime; //精确到是几小时内

    /**
     * 是否在下单时间范围内
     *
     * @param timestamp 下单时间戳
     */
    public boolean isOrderDateOk(long timestamp) {
        // Starting at false makes an empty list return false; once one label matches, the
        // short-circuit || skips further inOrderDate calls, though the loop still walks every
        // entry.
        boolean isOrderDateOk = false;
        for (String orderDate : orderDate) {
            isOrderDateOk = isOrderDateOk || DebtReconciliationLabel.OrderDate.inOrderDate(orderDate, timestamp);
        }
        return isOrderDateOk;

    }

    public OrderDateLabel() {
    }

    @Override
    public OrderDateLabel clone() {
        // Only the reference to orderDate is copied, so the clone and this object share one list
        // and a change to either shows in both.
        OrderDateLabel orderDateLabel = new OrderDateLabel();
        orderDateLabel.orderDate = orderDate;
        orderDateLabel.orderTime = orderTime;
        return orderDateLabel;
    }

    public String getOrderDateText() {
        // Labels are joined with no separator, so a list of "a" and "b" gives "ab", and an empty
        // list gives "".
        String text = "";
        for (String item : orderDate) {
            text += item;
        }
        return text;
    }

    public List<PeriodTime> getOrderDatePtList() {
        // Produces one PeriodTime per label, in the same order as orderDate.
        List<PeriodTime> periodTimes = new ArrayList<>();
        for (String item : orderDate) {
            periodTimes.add(DebtReconciliationLabel.OrderDate.getPeriodTime(item));
        }
        return periodTimes;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public PeriodTime getOrderTimePeriodTime() {
        // An unknown or null orderTime falls back to the 12-hour range inside
        // getOrderTimePeriodTime.
        return OrderTime.getOrderTimePeriodTime(orderTime);
    }

    public static OrderDateLabel getDefault() {
        // Only orderTime is set, so orderDate stays null until a caller assigns it.
        OrderDateLabel orderDateLabel = new OrderDateLabel();
        orderDateLabel.orderTime = OrderTime.Within12Hours.getDescribe();
        return orderDateLabel;
    }

    /**
     * 下单时间精确到小时以内
     */
    public enum OrderTime {
        Within12Hours(12, "12小时内"),
        Within18Hours(18, "18小时内"),
        Within24Hours(24, "24小时内");

        OrderTime(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * An unknown or null label maps to 12 rather than null, unlike getDescribe(int), which
         * returns null for an unmatched hour count.
         */
        public static Integer getValue(String describe) {
            if (Within12Hours.describe.equals(describe)) {
                return Within12Hours.value;
            }
            if (Within18Hours.describe.equals(describe)) {
                return Within18Hours.value;
            }
            if (Within24Hours.describe.equals(describe)) {
                return Within24Hours.value;
            }
            return Within12Hours.value;
        }

        public static String getDescribe(int value) {
            if (Within12Hours.value == value) {
                return Within12Hours.describe;
            }
            if (Within18Hours.value == value) {
                return Within18Hours.describe;
            }
            if (Within24Hours.value == value) {
                return Within24Hours.describe;
            }
            return null;
        }

        /**
         * An unknown label returns false here instead of falling back to 12 hours as getValue and
         * getOrderTimePeriodTime do.
         */
        public static boolean inOrderTime(String describe, long timestamp) {
            if (Within12Hours.describe.equals(describe)) {
                return DateUtils.withinHours(timestamp, Within12Hours.getValue());
            }
            if (Within18Hours.describe.equals(describe)) {
                return DateUtils.withinHours(timestamp, Within18Hours.getValue());
            }
            if (Within24Hours.describe.equals(describe)) {
                return DateUtils.withinHours(timestamp, Within24Hours.getValue());
            }
            return false;
        }

        private int value;

        public String getDescribe() {
            return describe;
        }

        private String describe;

        public static PeriodTime getOrderTimePeriodTime(String describe) {
            if (Within12Hours.describe.equals(describe)) {
                return DateUtils.getWithinHoursPeriodTime(Within12Hours.getValue());
            }
            if (Within18Hours.describe.equals(describe)) {
                return DateUtils.getWithinHoursPeriodTime(Within18Hours.getValue());
            }
            if (Within24Hours.describe.equals(describe)) {
                return DateUtils.getWithinHoursPeriodTime(Within24Hours.getValue());
            }
            // The fallback matches getValue(String): any unmatched label is treated as the 12-hour
            // range.
            return DateUtils.getWithinHoursPeriodTime(Within12Hours.getValue());
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor, which reads the list first and then
        // the string.
        dest.writeStringList(this.orderDate);
        dest.writeString(this.orderTime);
    }

    protected OrderDateLabel(Parcel in) {
        this.orderDate = in.createStringArrayList();
        this.orderTime = in.readString();
    }

    public static final Creator<OrderDateLabel> CREATOR = new Creator<OrderDateLabel>() {
        @Override
        public OrderDateLabel createFromParcel(Parcel source) {
            return new OrderDateLabel(source);
        }

        @Override
        public OrderDateLabel[] newArray(int size) {
            return new OrderDateLabel[size];
        }
    };
}
