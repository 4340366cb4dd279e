/*
 * Holds the filter chosen for the warehouse order lists and turns it into display text and into a
 * PeriodTime for queries. The object is Parcelable so it can travel in an Intent or a Bundle. For
 * the Custom range it uses its own startDate and endDate in seconds; for every other range it
 * passes the dateRange description text to DebtReconciliationLabel.DateRange.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

/**
 * Filter of the warehouse order lists: the warehouse (ConsumptionDetail.getAll() for all), a date
 * range (DebtReconciliationLabel.DateRange text) and, for the custom range, start and end dates
 * in seconds.
 */
public class WareHouseLabel implements Parcelable {
    public ConsumptionDetail wareHouse;
    public String dateRange;
    public Long startDate;
    public Long endDate;

    /**
     * Starts with every warehouse and the Today range, and leaves both dates null.
     */
    public static WareHouseLabel getDefault() {
        WareHouseLabel label = new WareHouseLabel();
        label.wareHouse = ConsumptionDetail.getAll();
        label.dateRange = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return label;
    }

    public String getHumanReadableTime(Context context, String pattern) {
        // Only a Custom range with both dates set uses the stored dates. These are seconds, so
        // they are multiplied by 1000 for DateUtils.format: for example, 1700000000 becomes
        // 1700000000000. A Custom range that is missing a date falls through to the DateRange
        // lookup.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(dateRange)
                && startDate != null && endDate != null) {
            return DateUtils.format(pattern, startDate * 1000L) + " - " + DateUtils.format(pattern, endDate * 1000L);
        }
        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, dateRange, pattern);
    }

    /** The period of the range, shifted by offsetSeconds; null for All. */
    public PeriodTime getOrderTimePeriodTime(int offsetSeconds) {
        // Unlike the display text, a Custom range that is missing a date gives null here rather
        // than a DateRange period. Custom dates are used as they are, without offsetSeconds.
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(dateRange)) {
            return startDate != null && endDate != null ? new PeriodTime(startDate, endDate) : null;
        }
        return DebtReconciliationLabel.DateRange.getPeriodTime(dateRange, offsetSeconds);
    }

    public WareHouseLabel() {
    }

    protected WareHouseLabel(Parcel in) {
        // The fields are read in the same order writeToParcel writes them; the two orders must
        // stay the same.
        wareHouse = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        dateRange = in.readString();
        // readValue and writeValue keep a null Long as null, which the Custom checks depend on.
        startDate = (Long) in.readValue(Long.class.getClassLoader());
        endDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(wareHouse, flags);
        dest.writeString(dateRange);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WareHouseLabel> CREATOR = new Creator<WareHouseLabel>() {
        @Override
        public WareHouseLabel createFromParcel(Parcel in) {
            return new WareHouseLabel(in);
        }

        @Override
        public WareHouseLabel[] newArray(int size) {
            return new WareHouseLabel[size];
        }
    };
}
