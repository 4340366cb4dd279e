/*
 * A start and end time paired with the date text to display. It checks whether a time falls within
 * the range and can be passed through a Parcel. Equality and hashing use all three fields.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当天开始结束时间段
 */
public class DayPeriodTime implements Parcelable {
    private long start;
    private long end;
    /**
     * 显示的日期文本
     */
    private String dateText;

    /**
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param dateText 日期文本 2018-10-23
     */
    public DayPeriodTime(long start, long end, String dateText) {
        this.start = start;
        this.end = end;
        this.dateText = dateText;
    }

    /**
     * Both ends are inclusive: with start 100 and end 200, the times 100 and 200 match but 201
     * does not. If start is greater than end, no time matches.
     */
    public boolean isBetween(long time) {
        return start <= time && time <= end;
    }

    public String getDateText() {
        return dateText;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    /**
     * The setters do not check that start stays at or below end, and they leave dateText
     * unchanged.
     */
    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order that the parcel constructor reads.
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeString(this.dateText);
    }

    protected DayPeriodTime(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.dateText = in.readString();
    }

    public static final Parcelable.Creator<DayPeriodTime> CREATOR = new Parcelable.Creator<DayPeriodTime>() {
        @Override
        public DayPeriodTime createFromParcel(Parcel source) {
            return new DayPeriodTime(source);
        }

        @Override
        public DayPeriodTime[] newArray(int size) {
            return new DayPeriodTime[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so an instance of a subclass is never equal to an instance
        // of this class.
        if (o == null || DayPeriodTime.class != o.getClass()) return false;

        DayPeriodTime that = (DayPeriodTime) o;

        if (start != that.start) return false;
        if (end != that.end) return false;
        // Two null date texts count as equal.
        return dateText != null ? dateText.equals(that.dateText) : that.dateText == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into an int by XORing its high and low halves: 1L<<32 gives 1.
        // Equal objects therefore get equal hashes.
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        result = 31 * result + (dateText != null ? dateText.hashCode() : 0);
        return result;
    }
}
