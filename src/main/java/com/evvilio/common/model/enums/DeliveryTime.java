/*
 * Defines three delivery time choices with boxed Integer codes and labels, converts between codes,
 * labels and constants, and turns a choice into a timestamp. It is Parcelable so a constant can be
 * passed between Android components, and writeToParcel and CREATOR must stay in step.
 * getDeliveryTime returns the current time only for CurrentTime; Tomorrow and Table both take the
 * hours-ahead time from SortOrderUtil.
 */
package com.evvilio.common.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;

public enum DeliveryTime implements Parcelable {
    Tomorrow(0, "明日"),
    CurrentTime(1, "当前时间"),
    Table(2, "表格为准");

    /**
     * A boxed Integer; getDescribe(int) compares it with an int, which unboxes it, so the
     * comparison is by value and not by reference.
     */
    private Integer value;
    private String describe;

    DeliveryTime(Integer value, String describe){
        this.value = value;
        this.describe = describe;
    }

    public static final Creator<DeliveryTime> CREATOR = new Creator<DeliveryTime>() {
        @Override
        public DeliveryTime createFromParcel(Parcel in) {
            // Reordering the constants changes which constant existing parcel data decodes to, and
            // an index outside the array throws ArrayIndexOutOfBoundsException.
            return DeliveryTime.values()[in.readInt()];
        }

        @Override
        public DeliveryTime[] newArray(int size) {
            return new DeliveryTime[size];
        }
    };

    public static String getDescribe(int value){
        DeliveryTime e = null;
        for(DeliveryTime item : values()){
            if(item.value == value){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getDescribe();
        return null;
    }

    public static String[] getDescribeArray(){
        DeliveryTime[] values = DeliveryTime.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    public static DeliveryTime getEnum(String describe){
        DeliveryTime deliveryTime = null;
        for(DeliveryTime item : values()){
            if(item.describe.equals(describe)){
                deliveryTime = item;
                break;
            }
        }
        return deliveryTime;
    }

    public static Integer getValue(String describe){
        DeliveryTime e = null;
        for(DeliveryTime item : values()){
            if(item.describe.equals(describe)){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getValue();
        return null;
    }

    /**
     * 获取默认下单时间
     */
    public long getDeliveryTime(int hour) {
        // hour only matters for Tomorrow and Table; with CurrentTime it is ignored.
        if (CurrentTime == this) {
            return DateUtils.getCurrentTime();
        } else {
            return SortOrderUtil.getTimeAfterHours(hour);
        }
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR restores the constant by its ordinal
        dest.writeInt(ordinal());
    }
}
