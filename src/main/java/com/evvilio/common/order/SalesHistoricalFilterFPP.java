/*
 * Holds sales history filter options and moves them across a Parcel: a label, a keyword, four
 * period and refund flags, and two display flags. writeToParcel and the Parcel constructor follow
 * one fixed order: label, keyword, then the six flags as they are declared.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.SalesHistoricalLabel;

/**
 * 历史统计筛选参数
 */
public class SalesHistoricalFilterFPP extends PageParam implements Parcelable {
    public SalesHistoricalLabel label;
    public String keyword;
    public boolean includeRefund;
    public boolean onlyToday;
    public boolean onlyWeek;
    public boolean onlyMonth;
    public boolean showChart;
    public boolean showTotal;

    public SalesHistoricalFilterFPP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The label is written with its class name, so the reader passes SalesHistoricalLabel's
        // class loader to rebuild it.
        dest.writeParcelable(this.label, flags);
        dest.writeString(this.keyword);
        // One byte per flag, 1 for true and 0 for false. For example, includeRefund and showChart
        // set gives bytes 1,0,0,0,1,0.
        dest.writeByte(this.includeRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyToday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyWeek ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyMonth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showChart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTotal ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the same order as writeToParcel; a flag read out of place takes another flag's
     * value.
     */
    protected SalesHistoricalFilterFPP(Parcel in) {
        this.label = in.readParcelable(SalesHistoricalLabel.class.getClassLoader());
        this.keyword = in.readString();
        this.includeRefund = in.readByte() != 0;
        this.onlyToday = in.readByte() != 0;
        this.onlyWeek = in.readByte() != 0;
        this.onlyMonth = in.readByte() != 0;
        this.showChart = in.readByte() != 0;
        this.showTotal = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SalesHistoricalFilterFPP> CREATOR = new Parcelable.Creator<SalesHistoricalFilterFPP>() {
        @Override
        public SalesHistoricalFilterFPP createFromParcel(Parcel source) {
            return new SalesHistoricalFilterFPP(source);
        }

        @Override
        public SalesHistoricalFilterFPP[] newArray(int size) {
            return new SalesHistoricalFilterFPP[size];
        }
    };
}
