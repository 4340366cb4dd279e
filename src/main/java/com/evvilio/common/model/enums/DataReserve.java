/*
 * Lists data retention choices, each with a label and a numeric code, plus a day count for the
 * three shortest ones. getTime turns a chosen label into the start of the kept window. The
 * day-based choices subtract whole days from the current time, the month and year choices call
 * DateUtils calendar helpers, and Reserve yields null.
 */
package com.evvilio.common.model.enums;

import com.evvilio.network.util.DateUtils;

public enum DataReserve {
    In3day("3天内", 0, 3),
    In15day("15天内",1 ,15),
    In45day("45天内", 2, 45),
    In3month("3个月内", 3),
    OneYear("1年", 4),
    Reserve("保留", 5);

    private String describe;
    private int value;
    private int day;

    /**
     * Used by the month, year and Reserve constants; their day stays 0 and getTime never reads it.
     */
    DataReserve(String describe, int value){
        this.describe = describe;
        this.value = value;
    }

    DataReserve(String describe, int value, int day){
        this.describe = describe;
        this.value = value;
        this.day = day;
    }

    public static String[] getDescribeArray(){
        DataReserve[] values = DataReserve.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    /**
     * 获取起始时间（秒）
     */
    public static Long getTime(String describe){
        Long time = null;
        // The long multipliers keep the product in long arithmetic. The offset for In3day is 3 ×
        // 24 × 3600 = 259200, for In15day 1296000 and for In45day 3888000, each subtracted from
        // DateUtils.getCurrentTime().
        if(DataReserve.In3day.describe.equals(describe)){
            time = DateUtils.getCurrentTime() - In3day.day*24L*3600L;
        } else if(DataReserve.In15day.describe.equals(describe)){
            time = DateUtils.getCurrentTime() - In15day.day*24L*3600L;
        } else if(DataReserve.In45day.describe.equals(describe)){
            time = DateUtils.getCurrentTime() - In45day.day*24L*3600L;
        } else if(DataReserve.In3month.describe.equals(describe)){
            time = DateUtils.getMonthTime(-3);
        } else if(DataReserve.OneYear.describe.equals(describe)){
            time = DateUtils.getYearTime(-1);
        }
        // Reserve, any unknown label and null all fall through every branch and leave time null.
        return time;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value){
        DataReserve e = null;
        for(DataReserve item : values()){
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
        DataReserve e = null;
        for(DataReserve item : values()){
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
