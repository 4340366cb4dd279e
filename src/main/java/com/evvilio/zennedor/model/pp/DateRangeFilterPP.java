/*
 * Parcelable parameter for a date range filter: a DateRangeLabel, an initial range string, a range
 * tag and four visibility flags. The parcel holds the label, the two strings and then the four
 * flags as one byte each. The Parcel constructor reads them back in that same sequence.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.DateRangeLabel;
import com.evvilio.common.order.BaseParcelParam;

public class DateRangeFilterPP extends BaseParcelParam implements Parcelable {

    public DateRangeLabel filterLabel;

    /*传入的初始时间范围*/
    public String initDataRange;

    /*传入的初始时间范围标签*/
    public String dataRangeTag;

    /*开始日期和结束日期设定*/
    public boolean dateRangeVisible;

    /*数据单位设定*/
    public boolean dataUnitVisible;

    /*客户选择*/
    public boolean clientVisible;

    /*供应单位选择*/
    public boolean supplierVisible;

    /**
     * All four flags start false, so a caller must set each one it needs.
     */
    public DateRangeFilterPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filterLabel, flags);
        // Both strings are written as they are, so a null range or tag comes back null; this class
        // does not parse or check their format.
        dest.writeString(this.initDataRange);
        dest.writeString(this.dataRangeTag);
        // The four flags follow as one byte each in the order dateRange, dataUnit, client,
        // supplier, and the Parcel constructor reads them back in that order.
        dest.writeByte(this.dateRangeVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dataUnitVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clientVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supplierVisible ? (byte) 1 : (byte) 0);
    }

    protected DateRangeFilterPP(Parcel in) {
        this.filterLabel = in.readParcelable(DateRangeLabel.class.getClassLoader());
        this.initDataRange = in.readString();
        this.dataRangeTag = in.readString();
        this.dateRangeVisible = in.readByte() != 0;
        this.dataUnitVisible = in.readByte() != 0;
        this.clientVisible = in.readByte() != 0;
        this.supplierVisible = in.readByte() != 0;
    }

    public static final Creator<DateRangeFilterPP> CREATOR = new Creator<DateRangeFilterPP>() {
        @Override
        public DateRangeFilterPP createFromParcel(Parcel source) {
            return new DateRangeFilterPP(source);
        }

        @Override
        public DateRangeFilterPP[] newArray(int size) {
            return new DateRangeFilterPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
