/*
 * Lists sync interval choices whose code is the interval length in seconds, so SixHour is 21600,
 * plus Custom, which carries a null code. Helpers turn labels into codes and build label lists for
 * pickers.
 */
package com.evvilio.network.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum OrderSyncTime {
    OneMinute(60, "1分钟"),
    OneHour(3600, "1小时"),
    SixHour(6*3600, "6小时"),
    TwelveFour(12*3600, "12小时"),
    TwentyFour(24*3600, "24小时"),
    FortyEightFour(48*3600, "48小时"),
    Custom(null, "自定义"),
    ;
    private Integer value;
    private String describe;

    OrderSyncTime(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public Integer getValue() { return value; }

    /**
     * Returns the code of the first label match. Custom's label and an unmatched label both return
     * null.
     */
    public static Integer getValue(String describe) {
        for (OrderSyncTime t : OrderSyncTime.values()) {
            if(t.describe.equals(describe)) {
                return t.value;
            }
        }
        return null;
    }

    /**
     * Returns all seven labels in declaration order, with Custom last.
     */
    public static String[] getDescribeArray() {
        OrderSyncTime[] syncTimes = OrderSyncTime.values();
        String[] strings = new String[syncTimes.length];
        for(int i=0;i<syncTimes.length;i++) strings[i] = syncTimes[i].describe;
        return strings;
    }

    /**
     * Keeps declaration order and includes the Custom label only when isCustom is true, so the
     * list has six or seven entries.
     */
    public static List<String> getDescribeList(boolean isCustom) {
        OrderSyncTime[] syncTimes = OrderSyncTime.values();
        List<String> list = new ArrayList<>();

        for(int i=0;i<syncTimes.length;i++) {
            String s = syncTimes[i].describe;
            if(OrderSyncTime.Custom.getDescribe().equals(s)) { if(isCustom) list.add(s); }
            else list.add(s);
        }
        return list;
    }
}
