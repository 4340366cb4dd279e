/*
 * Holds an order time filter and moves it across a Parcel: an optional filter id, a time label,
 * four inclusion flags and a keyword. writeToParcel and the Parcel constructor walk the fields in
 * the same fixed order. A field added later must be written and read at the same position, or
 * every value after it is misread.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.OrderTimeLabel;

/**
 * 时间筛选参数
 */
public class OrderTimeFilterFPP extends PageParam implements Parcelable {
    /**
     * Boxed so that null can mean "no filter id"; this is why the parcel format needs a presence
     * byte in front of it.
     */
    public Integer filterId;
    public OrderTimeLabel timeLabel;
    public boolean includeToday;
    public boolean includeYesterday;
    public boolean includeWeek;
    public boolean includeMonth;
    public String keyword;

    public OrderTimeFilterFPP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte: a null id writes a single 0, while an id such as 7 writes 1 and then the
        // int 7. The reader can then tell whether an int follows.
        if (this.filterId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.filterId);
        }
        dest.writeParcelable(this.timeLabel, flags);
        // Each boolean takes one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        dest.writeByte(this.includeToday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeYesterday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeWeek ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeMonth ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyword);
    }

    protected OrderTimeFilterFPP(Parcel in) {
        // Mirrors the presence byte written above. Reading an int here without checking the byte
        // first would shift every later read.
        if (in.readByte() == 0) {
            this.filterId = null;
        } else {
            this.filterId = in.readInt();
        }
        this.timeLabel = in.readParcelable(OrderTimeLabel.class.getClassLoader());
        this.includeToday = in.readByte() != 0;
        this.includeYesterday = in.readByte() != 0;
        this.includeWeek = in.readByte() != 0;
        this.includeMonth = in.readByte() != 0;
        this.keyword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderTimeFilterFPP> CREATOR = new Parcelable.Creator<OrderTimeFilterFPP>() {
        @Override
        public OrderTimeFilterFPP createFromParcel(Parcel source) {
            return new OrderTimeFilterFPP(source);
        }

        @Override
        public OrderTimeFilterFPP[] newArray(int size) {
            return new OrderTimeFilterFPP[size];
        }
    };
}
