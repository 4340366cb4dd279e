/*
 * Offers two defaults for an order's delivery time, coded 0 and 1, and converts between codes,
 * labels and constants for settings pickers. getDeliveryTime turns the chosen constant into a
 * timestamp: CURRENT_TIME reads the clock through DateUtils, and TOMORROW asks SortOrderUtil for
 * the time a given number of hours ahead. The code order is the reverse of DeliveryTime, where 0
 * is Tomorrow, so codes from one enum must not be looked up in the other.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;

import java.util.ArrayList;
import java.util.List;

public enum DefaultDeliveryTime {
    CURRENT_TIME(0, "当前时间"),
    TOMORROW(1, "明日");

    private int value;
    private String describe;

    DefaultDeliveryTime(int value, String describe){
        this.value = value;
        this.describe = describe;
    }
    public static String[] getDescribeArray(){
        DefaultDeliveryTime[] values = DefaultDeliveryTime.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    public static List<String> getDescribeList(List<Integer> valueList){
        List<String> describeList = new ArrayList<>();
        if (valueList != null){
            for (Integer value : valueList) {
                String describe = DefaultDeliveryTime.getDescribe(value);
                if (!TextUtils.isEmpty(describe)) {
                    describeList.add(describe);
                }
            }
        }
        return describeList;
    }

    /**
     * Returns null for an unmatched or null label, so a caller that goes on to call
     * getDeliveryTime must handle that case first.
     */
    public static DefaultDeliveryTime getEnum(String describe){
        DefaultDeliveryTime defaultDeliveryTime = null;
        for(DefaultDeliveryTime item : values()){
            if(item.describe.equals(describe)){
                defaultDeliveryTime = item;
                break;
            }
        }
        return defaultDeliveryTime;
    }

    /**
     * 获取默认下单时间
     */
    public long getDeliveryTime(int hour) {
        // The hour argument is ignored for CURRENT_TIME and only passed on for TOMORROW, where
        // SortOrderUtil.getTimeAfterHours decides what it means.
        if (DefaultDeliveryTime.CURRENT_TIME == this) {
            return DateUtils.getCurrentTime();
        } else {
            return SortOrderUtil.getTimeAfterHours(hour);
        }
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes, for example 2, return null, and getDescribeList then drops them.
     */
    public static String getDescribe(int value){
        DefaultDeliveryTime e = null;
        for(DefaultDeliveryTime item : values()){
            if(item.value == value){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getDescribe();
        return null;
    }

    public static Integer getValue(String describe){
        DefaultDeliveryTime e = null;
        for(DefaultDeliveryTime item : values()){
            if(item.describe.equals(describe)){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getValue();
        return null;
    }
}
