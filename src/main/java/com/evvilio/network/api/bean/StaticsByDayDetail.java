/*
 * Per-day statistics for one item id: how many consumption records fell on a day and their summed
 * price. Values come from the aggregating constructor, from the setters or from a Parcel, and
 * equality and hashing cover all four fields.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 按天查询一项目的的统计信息
 */
public class StaticsByDayDetail implements Parcelable {
    String day;
    int totalNum;
    float totalPrice;
    String aid;

    public StaticsByDayDetail() {
    }

    //day传过来后，不需要转换
    public StaticsByDayDetail(String aid, String day, ArrayList<ConsumptionDetail> datalist) {
        this.aid = aid;
        this.day = day;
        // A null or empty list leaves totalNum at 0 and totalPrice at 0.0f. Otherwise the count is
        // the list size and the price is the float sum of getPrice over every record, so prices
        // 12.5 and 7.5 give totalNum 2 and totalPrice 20.0.
        if (datalist != null && datalist.size() > 0) {
            totalNum = datalist.size();
            for (ConsumptionDetail item : datalist) {
                totalPrice += item.getPrice();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || StaticsByDayDetail.class != o.getClass()) return false;

        StaticsByDayDetail that = (StaticsByDayDetail) o;

        if (totalNum != that.totalNum) return false;
        // Float.compare treats NaN as equal to NaN and separates 0.0f from -0.0f, which == would
        // not do.
        if (Float.compare(that.totalPrice, totalPrice) != 0) return false;
        if (aid != null ? !aid.equals(that.aid) : that.aid != null) return false;
        return day != null ? day.equals(that.day) : that.day == null;
    }

    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + totalNum;
        // Both +0.0f and -0.0f pass the != test as zero and add 0, and any other price adds its
        // bit pattern. Two objects that equals tells apart by the sign of zero can therefore share
        // a hash, which the hashCode contract allows.
        result = 31 * result + (totalPrice != +0.0f ? Float.floatToIntBits(totalPrice) : 0);
        return result;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order aid, day, totalNum, totalPrice must match the reads in the Parcel constructor;
        // the float is written raw, so NaN and the sign of zero survive.
        dest.writeString(this.aid);
        dest.writeString(this.day);
        dest.writeInt(this.totalNum);
        dest.writeFloat(this.totalPrice);
    }

    protected StaticsByDayDetail(Parcel in) {
        this.aid = in.readString();
        this.day = in.readString();
        this.totalNum = in.readInt();
        this.totalPrice = in.readFloat();
    }

    public static final Parcelable.Creator<StaticsByDayDetail> CREATOR = new Parcelable.Creator<StaticsByDayDetail>() {
        @Override
        public StaticsByDayDetail createFromParcel(Parcel source) {
            return new StaticsByDayDetail(source);
        }

        @Override
        public StaticsByDayDetail[] newArray(int size) {
            return new StaticsByDayDetail[size];
        }
    };
}
