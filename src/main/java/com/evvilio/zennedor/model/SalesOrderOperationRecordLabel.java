/*
 * Keeps the filter for a sales-order operation history: a date-range descriptor, an optional
 * custom start and end in seconds, and lists of operation types and operators. It is Parcelable,
 * with presence bytes for the nullable dates, and Cloneable for taking a copy of the filter.
 * getHumanReadableTime uses the stored dates only for the Custom range and otherwise hands the
 * descriptor to DebtReconciliationLabel.DateRange.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.util.DateUtils;

import com.evvilio.zennedor.R;
import java.util.List;

public class SalesOrderOperationRecordLabel implements Parcelable, Cloneable {
    public String dateRange;

    public Long startDate;

    public Long endDate;

    public List<String> operationTypeList;

    public List<String> operatorList;

    /**
     * Read order is dateRange, the two flagged dates, then the two string lists, matching
     * writeToParcel.
     */
    protected SalesOrderOperationRecordLabel(Parcel in) {
        dateRange = in.readString();
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        // A list written as null comes back null, not empty.
        operationTypeList = in.createStringArrayList();
        operatorList = in.createStringArrayList();
    }

    public static final Creator<SalesOrderOperationRecordLabel> CREATOR = new Creator<SalesOrderOperationRecordLabel>() {
        @Override
        public SalesOrderOperationRecordLabel createFromParcel(Parcel in) {
            return new SalesOrderOperationRecordLabel(in);
        }

        @Override
        public SalesOrderOperationRecordLabel[] newArray(int size) {
            return new SalesOrderOperationRecordLabel[size];
        }
    };

    /**
     * Starts on the Today range with no custom dates and null lists.
     */
    public static SalesOrderOperationRecordLabel getDefault() {
        SalesOrderOperationRecordLabel label = new SalesOrderOperationRecordLabel();
        label.dateRange = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return label;
    }

    public String getHumanReadableTime(Context context, String pattern) {
        // dateRange must be non-null; for Custom both dates must be set, as unboxing a null
        // throws, and they are seconds scaled to milliseconds.
        if (dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long startTime = DateUtils.getTimeStartTime(startDate * 1000L);
            long endTime = DateUtils.getTimeStartTime(endDate * 1000L);
            return context.getString(R.string.get_human_readable_time_05fc, DateUtils.format(pattern, startTime),
                    DateUtils.format(pattern, endTime));
        }

        // Every non-Custom descriptor is resolved by DateRange, which ignores this label's start
        // and end dates.
        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, dateRange, pattern);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dateRange goes first, ahead of the date flags, unlike in SalesOrderLabel.
        dest.writeString(dateRange);
        if (startDate == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(endDate);
        }
        // String lists are written with a length prefix, so null and empty stay distinguishable.
        dest.writeStringList(operationTypeList);
        dest.writeStringList(operatorList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SalesOrderOperationRecordLabel clone() {
        try {
            return (SalesOrderOperationRecordLabel) super.clone();
        } catch (CloneNotSupportedException e) {
            // The catch only satisfies the checked exception; since the class implements
            // Cloneable, super.clone succeeds.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public SalesOrderOperationRecordLabel() {
    }
}
