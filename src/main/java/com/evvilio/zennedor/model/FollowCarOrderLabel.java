/*
 * Holds a filter for out-stock order statistics: a named order-time range with optional custom
 * start and end, a staType name and a carNumberList of ItemInfo. The stored range name is resolved
 * to a PeriodTime. getOrderCondition turns that period into greenDAO where conditions on
 * OrderRecordDao properties, and getHumanReadableTime formats it for display. The label is
 * Parcelable, so writeToParcel and the Parcel constructor must write and read fields in the same
 * order.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.DebtReconciliationLabel.DateRange;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.StaType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class FollowCarOrderLabel implements Parcelable {
    /**
     * Holds the describe() text of a DateRange, not an enum; it is compared with equals against
     * DateRange.Custom.getDescribe().
     */
    public String orderTime;
    /**
     * Custom range bounds in seconds, since getHumanReadableTime multiplies them by 1000 before
     * formatting. They take effect only when orderTime is the Custom range.
     */
    public Long orderTimeStartDate;
    public Long orderTimeEndDate;
    public String staType;
    public List<ItemInfo> carNumberList;

    /**
     * Defaults to today's range with staType StaType.ByClient, no custom bounds and a null
     * carNumberList.
     */
    public static FollowCarOrderLabel getDefault() {
        FollowCarOrderLabel label = new FollowCarOrderLabel();
        label.orderTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        label.staType = StaType.ByClient.getDescribe();
        return label;
    }

    /**
     * The parameters shadow the fields, so a caller can test other custom bounds without changing
     * this label; orderTime still comes from the field. Three conditions are always added, and the
     * finish-time range is added only when a period resolves.
     */
    public List<WhereCondition> getOrderCondition(int orderPeriod, Long orderTimeStartDate, Long orderTimeEndDate) {
        List<WhereCondition> arr = new ArrayList<>();
        arr.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()));
        arr.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue(), CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()));
        arr.add(OrderRecordDao.Properties.Paytype.eq(OutStockType.SalesOutOfStock.getValue()));
        PeriodTime orderPeriodTime = getOrderTimePeriodTime(orderPeriod, orderTimeStartDate, orderTimeEndDate);
        // With a null period no time filter is applied, so matching out-stock sales orders are
        // returned whatever their finish time.
        if (orderPeriodTime != null) arr.add(OrderRecordDao.Properties.FinishTime.between(
                orderPeriodTime.getStart(), orderPeriodTime.getEnd()));
        return arr;
    }

    /**
     * Resolves the period from this label's own stored custom bounds.
     */
    public PeriodTime getOrderTimePeriodTime(int orderPeriod) {
        return getOrderTimePeriodTime(orderPeriod, orderTimeStartDate, orderTimeEndDate);
    }

    /**
     * Custom with both bounds set uses them directly. Custom missing either bound, or any other
     * range name, falls through to DateRange.getPeriodTime with OrderPeriod.getEnum(null) and
     * orderPeriod.
     */
    public PeriodTime getOrderTimePeriodTime(int orderPeriod, Long orderTimeStartDate, Long orderTimeEndDate) {
        PeriodTime periodTime = null;
        if (DateRange.Custom.getDescribe().equals(orderTime) && orderTimeStartDate != null && orderTimeEndDate != null) {
            periodTime = new PeriodTime(orderTimeStartDate, orderTimeEndDate);
        } else {
            periodTime = DateRange.getPeriodTime(orderTime, OrderPeriod.getEnum(null), orderPeriod);
        }
        return periodTime;
    }

    public String getHumanReadableTime(Context context, String dateFormat) {
        // orderTime must be non-null here. For the Custom range both bounds must also be set,
        // since they are unboxed.
        if (orderTime.equals(DateRange.Custom.getDescribe())) {
            // Seconds are scaled to milliseconds: a start of 86,400 becomes 86,400,000, and
            // DateUtils.getTimeStartTime is then applied before formatting.
            long mOrderTimeStartDate = DateUtils.getTimeStartTime(orderTimeStartDate * 1000L);
            long mOrderTimeEndDate = DateUtils.getTimeStartTime(orderTimeEndDate * 1000L);
            return context.getString(R.string.dateFormTo, DateUtils.format(dateFormat, mOrderTimeStartDate),
                    DateUtils.format(dateFormat, mOrderTimeEndDate));
        } else {
            return DateRange.getHumanReadableTime(context, orderTime, dateFormat);
        }
    }

    // getters

    public String getOrderTime() {
        return orderTime;
    }

    public Long getOrderTimeStartDate() {
        return orderTimeStartDate;
    }

    public Long getOrderTimeEndDate() {
        return orderTimeEndDate;
    }

    public FollowCarOrderLabel() {
    }

    protected FollowCarOrderLabel(Parcel in) {
        orderTime = in.readString();
        // A 0 flag byte marks a null Long, matching the flag written in writeToParcel.
        if (in.readByte() == 0) {
            orderTimeStartDate = null;
        } else {
            orderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            orderTimeEndDate = null;
        } else {
            orderTimeEndDate = in.readLong();
        }
        staType = in.readString();
        // Read last, mirroring writeTypedList as the final write.
        carNumberList = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderTime);
        if (orderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeStartDate);
        }
        if (orderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeEndDate);
        }
        dest.writeString(staType);
        dest.writeTypedList(carNumberList);
    }

    /**
     * Used by Android to rebuild labels from a Parcel and to allocate typed arrays.
     */
    public static final Creator<FollowCarOrderLabel> CREATOR = new Creator<FollowCarOrderLabel>() {
        @Override
        public FollowCarOrderLabel createFromParcel(Parcel in) {
            return new FollowCarOrderLabel(in);
        }

        @Override
        public FollowCarOrderLabel[] newArray(int size) {
            return new FollowCarOrderLabel[size];
        }
    };
}
