/*
 * Describes one row of a profit-sharing list: a title row for an issuer or an agent, or a content
 * row with today's and yesterday's profit-sharing and performance. itemType picks the kind of row,
 * using the three constants. equals and hashCode cover the same six fields, so rows can be
 * compared or used as keys. The Parcelable methods carry those fields in a fixed order.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemProfitsharingDetail implements Parcelable {

    /**
     * The allowed itemType values; nothing in this class checks that itemType is one of them.
     */
    public static final int ITEM_TYPE_TITLE_ISSUER = 1; // 发行商标题
    public static final int ITEM_TYPE_TITLE_AGENT = 2; // 代理商标题
    public static final int ITEM_TYPE_CONTENT = 3; // 内容

    public String name;//名称
    public int itemType;
    public double todayProfitsharing;//今日新增分成
    public double todayPerformance;//今日新增业绩
    public double yesterdayProfitsharing;//昨日新增分成
    public double yesterdayPerformance;//昨日新增业绩

    /**
     * Zeroes the four amounts explicitly; name stays null and itemType stays 0, which matches none
     * of the type constants.
     */
    public ItemProfitsharingDetail() {
        this.todayProfitsharing = 0D;
        this.todayPerformance = 0D;
        this.yesterdayProfitsharing = 0D;
        this.yesterdayPerformance = 0D;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || ItemProfitsharingDetail.class != obj.getClass()) {
            return false;
        }
        ItemProfitsharingDetail that = (ItemProfitsharingDetail) obj;
        if (itemType != that.itemType) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the bit patterns hashed in hashCode.
        if (Double.compare(that.todayProfitsharing, todayProfitsharing) != 0) {
            return false;
        }
        if (Double.compare(that.todayPerformance, todayPerformance) != 0) {
            return false;
        }
        if (Double.compare(that.yesterdayProfitsharing, yesterdayProfitsharing) != 0) {
            return false;
        }
        if (Double.compare(that.yesterdayPerformance, yesterdayPerformance) != 0) {
            return false;
        }
        return null != name ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds each field in with multiplier 31, and each double is cut to 32 bits by xoring its
        // high and low halves; for a null name, itemType 3 and all-zero amounts the running result
        // goes 3, 93, 2883, 89373, 2770563.
        result = null != name ? name.hashCode() : 0;
        result = 31 * result + itemType;
        temp = Double.doubleToLongBits(todayProfitsharing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(todayPerformance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(yesterdayProfitsharing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(yesterdayPerformance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.itemType);
        dest.writeDouble(this.todayProfitsharing);
        dest.writeDouble(this.todayPerformance);
        dest.writeDouble(this.yesterdayProfitsharing);
        dest.writeDouble(this.yesterdayPerformance);
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, itemType, then the four doubles.
     */
    protected ItemProfitsharingDetail(Parcel in) {
        this.name = in.readString();
        this.itemType = in.readInt();
        this.todayProfitsharing = in.readDouble();
        this.todayPerformance = in.readDouble();
        this.yesterdayProfitsharing = in.readDouble();
        this.yesterdayPerformance = in.readDouble();
    }

    public static final Creator<ItemProfitsharingDetail> CREATOR = new Creator<ItemProfitsharingDetail>() {
        @Override
        public ItemProfitsharingDetail createFromParcel(Parcel source) {
            return new ItemProfitsharingDetail(source);
        }

        @Override
        public ItemProfitsharingDetail[] newArray(int size) {
            return new ItemProfitsharingDetail[size];
        }
    };
}
