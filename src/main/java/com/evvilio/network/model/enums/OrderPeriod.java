/*
 * Models the order-time filter as All, day shift and night shift, each carrying a code, a label
 * and a fixed PeriodTime. The getPeriodTime overloads compute a window in seconds from a shift
 * start hour instead. A full day runs 24 hours from that hour, so the end may pass 86400.
 */
package com.evvilio.network.model.enums;

import com.evvilio.network.param.PeriodTime;

public enum OrderPeriod {
    /**
     * The fixed windows in seconds match a start at hour 6: 21600 is 6 times 3600, 64799 ends 12
     * hours later, and 107999 ends 24 hours later, past midnight.
     */
    All(0, "全部", new PeriodTime(21600L, 107999L)),
    DayShift(1, "白班", new PeriodTime(21600L, 64799L)),
    NightShift(2, "晚班", new PeriodTime(64800L, 107999L)),
    ;
    private int value;
    private String describe;
    private PeriodTime periodTime;

    OrderPeriod(int value, String describe, PeriodTime periodTime) {
        this.value = value;
        this.describe = describe;
        this.periodTime = periodTime;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    public static String getDescribe(int value) {
        if (OrderPeriod.All.value == value) return OrderPeriod.All.describe;
        if (OrderPeriod.DayShift.value == value) return OrderPeriod.DayShift.describe;
        if (OrderPeriod.NightShift.value == value) return OrderPeriod.NightShift.describe;
        return null;
    }

    public static Integer getValue(String describe) {
        if (OrderPeriod.All.describe.equals(describe)) return OrderPeriod.All.value;
        if (OrderPeriod.DayShift.describe.equals(describe)) return OrderPeriod.DayShift.value;
        if (OrderPeriod.NightShift.describe.equals(describe)) return OrderPeriod.NightShift.value;
        return null;
    }

    /**
     * Falls back to All instead of null when the label is unknown or null.
     */
    public static OrderPeriod getEnum(String describe) {
        if(OrderPeriod.All.describe.equals(describe)) return OrderPeriod.All;
        if(OrderPeriod.DayShift.describe.equals(describe)) return OrderPeriod.DayShift;
        if(OrderPeriod.NightShift.describe.equals(describe)) return OrderPeriod.NightShift;
        return All;
    }

    /**
     * For startHour 6, DayShift gives 21600 to 64799, NightShift gives 64800 to 107999 and All
     * gives 21600 to 107999, matching the fixed windows. End bounds are inclusive, hence the minus
     * one. NightShift is matched by label rather than identity, which selects the same constant
     * because the labels differ.
     */
    public PeriodTime getPeriodTime(int startHour) {
        if(DayShift == this) return new PeriodTime(startHour*3600, (startHour+12)*3600-1);
        if(NightShift.describe.equals(describe)) return new PeriodTime((startHour+12)*3600, (startHour+24)*3600-1);
        return new PeriodTime(startHour*3600, (startHour+24)*3600-1);
    }

    // dayShiftSeconds: length of the day shift; the night shift starts where it ends
    public PeriodTime getPeriodTime(int startHour, int dayShiftSeconds) {
        // With startHour 8 and dayShiftSeconds 36000, the day shift spans 28800 to 64799.
        if(DayShift == this) {
            int startTime;
            return new PeriodTime(startTime = startHour*3600, startTime + dayShiftSeconds - 1);
        }
        // Night starts where the day ends, 64800 in that example, and runs to the end of the
        // 24-hour span, 115199 for startHour 8.
        if(NightShift.describe.equals(describe)) return new PeriodTime(startHour*3600 + dayShiftSeconds, (startHour+24)*3600-1);
        return new PeriodTime(startHour*3600, (startHour+24)*3600-1);
    }
}
