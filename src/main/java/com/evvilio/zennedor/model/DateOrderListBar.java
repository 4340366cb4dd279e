/*
 * Bundles a date label, a DayPeriodTime and that date's OrderRecord list into one Parcelable so it
 * can pass between Android components. The parcel constructor rebuilds it by reading the fields
 * back in the exact order writeToParcel wrote them.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.DayPeriodTime;

import java.util.List;

public class DateOrderListBar implements Parcelable {
    public String dateText;
    public DayPeriodTime dayPeriodTime;
    public List<OrderRecord> orderList;
    public DateOrderListBar(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor: string, then parcelable, then typed list.
        // Reordering either side misreads every later field.
        dest.writeString(this.dateText);
        dest.writeParcelable(this.dayPeriodTime, flags);
        // A null orderList is written as a length of -1 and comes back from createTypedArrayList
        // as null, not as an empty list.
        dest.writeTypedList(this.orderList);
    }

    protected DateOrderListBar(Parcel in) {
        this.dateText = in.readString();
        this.dayPeriodTime = in.readParcelable(DayPeriodTime.class.getClassLoader());
        this.orderList = in.createTypedArrayList(OrderRecord.CREATOR);
    }

    public static final Creator<DateOrderListBar> CREATOR = new Creator<DateOrderListBar>() {
        @Override
        public DateOrderListBar createFromParcel(Parcel source) {
            return new DateOrderListBar(source);
        }

        @Override
        public DateOrderListBar[] newArray(int size) {
            return new DateOrderListBar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
