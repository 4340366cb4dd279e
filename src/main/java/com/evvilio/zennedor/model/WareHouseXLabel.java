/*
 * Holds a warehouse report filter (a consumption detail, a date-range description and an optional
 * custom day) and turns it into display text or a PeriodTime query window. It also carries that
 * filter through an Android Parcel. getDefault starts from the all-details entry and today's
 * range. The parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

/**
 * 仓库報表信息
 */
public class WareHouseXLabel implements Parcelable {
    public ConsumptionDetail wareHouse;          //仓库
    public String dateRange;       //时间范围
    /**
     * Read only when dateRange equals the Custom description; it is treated as a day start in
     * seconds.
     */
    public Long customDate;   //自定义时间范围时,自定义时间

    public static WareHouseXLabel getDefault() {
        WareHouseXLabel wareHouseXLabel = new WareHouseXLabel();
        wareHouseXLabel.wareHouse = ConsumptionDetail.getAll();
        wareHouseXLabel.dateRange = DebtReconciliationLabel.DateRange.Today.getDescribe();
        return wareHouseXLabel;
    }

    /**
     * 获取方便阅读的时间显示信息
     *
     * @param dateFormat 日期格式
     */
    public String getHumanReadableTime(Context context, String dateFormat) {
        // A Custom range with no customDate falls through to the shared range helper below.
        if (dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe()) && null != customDate) {
            return DateUtils.format(dateFormat, customDate);
        } else {
            return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, dateRange, dateFormat);
        }
    }

    /**
     * 获取订单时间段
     */
    public PeriodTime getOrderTimePeriodTime(int timezoneOffset, int timeDiff) {
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(dateRange) && customDate != null) {
            // Worked example: customDate 1000 with timezoneOffset 8 gives start 1000 + 28800 =
            // 29800 and end 29800 + 86399 = 116199, one whole day inclusive.
            return new PeriodTime(customDate + timezoneOffset * 3600,
                    customDate + timezoneOffset * 3600 + 86400L - 1);
        } else {
            // timeDiff is used only on this path; the custom branch ignores it.
            return DebtReconciliationLabel.DateRange.getPeriodTimeX(dateRange, OrderPeriod.All, timezoneOffset, timeDiff);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.wareHouse, flags);
        dest.writeString(this.dateRange);
        // A presence byte comes first because writeLong cannot carry null; 0 means absent, 1 means
        // a long follows.
        if (this.customDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customDate);
        }
    }

    public WareHouseXLabel() {
    }

    protected WareHouseXLabel(Parcel in) {
        this.wareHouse = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.dateRange = in.readString();
        if (in.readByte() == 0) {
            this.customDate = null;
        } else {
            this.customDate = in.readLong();
        }
    }

    public static final Creator<WareHouseXLabel> CREATOR = new Creator<WareHouseXLabel>() {
        @Override
        public WareHouseXLabel createFromParcel(Parcel source) {
            return new WareHouseXLabel(source);
        }

        @Override
        public WareHouseXLabel[] newArray(int size) {
            return new WareHouseXLabel[size];
        }
    };
}
