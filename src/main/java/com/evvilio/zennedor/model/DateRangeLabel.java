/*
 * Holds a date-range label, optional start and end times as Long, a quantity unit, and supplier
 * and client lists of ConsumptionDetail, and moves them through an Android Parcel. getDefault
 * builds a starting instance. writeToParcel and the parcel constructor must keep the same field
 * order and null flags.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class DateRangeLabel implements Parcelable {
    public String dateRange;//日期范围
    public Long startDate;
    public Long endDate;
    public String dataUnit;//数量单位
    public ArrayList<ConsumptionDetail> supplierList;//供应商列表
    public List<ConsumptionDetail> clientList;//客户列表
    /**
     * A null argument falls back to the description of DebtReconciliationLabel.DateRange.Today,
     * and the unit is always set to JIN's value. startDate, endDate and both lists are left null.
     */
    public static DateRangeLabel getDefault(String dateRange){
        DateRangeLabel model = new DateRangeLabel();
        model.dateRange  = dateRange == null?DebtReconciliationLabel.DateRange.Today.getDescribe():dateRange;
        model.dataUnit = GoodsItem.WeightUnit.JIN.getValue();
        return model;
    }

    protected DateRangeLabel(Parcel in) {
        dateRange = in.readString();
        // Each Long is preceded by a flag byte: 0 means null with nothing after it, and 1 means a
        // long follows. For example, startDate 5 is written as byte 1 then long 5, while null
        // writes only byte 0. Both sides must apply the same rule to stay aligned.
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
        dataUnit = in.readString();
        // Both lists are read with ConsumptionDetail.CREATOR. A list written as null comes back as
        // null.
        supplierList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
        clientList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
    }

    public static final Creator<DateRangeLabel> CREATOR = new Creator<DateRangeLabel>() {
        @Override
        public DateRangeLabel createFromParcel(Parcel in) {
            return new DateRangeLabel(in);
        }

        @Override
        public DateRangeLabel[] newArray(int size) {
            return new DateRangeLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateRange);
        if (startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        dest.writeString(dataUnit);
        dest.writeTypedList(supplierList);
        dest.writeTypedList(clientList);
    }
    public DateRangeLabel(){

    }
}
