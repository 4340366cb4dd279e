/*
 * Maps each auto-update choice to a numeric code, a display label and a period number. Callers can
 * fill a picker with getDescribeArray(), turn the chosen label back into its period with
 * getPeriod(String), or turn a stored code into its label with getDescribe(int).
 */
package com.evvilio.common.model.enums;

public enum AutoUpdatePeriod {
    Close(0, "关闭"),
    FortyFiveSeconds(1, "45秒", 45),
    NinetySeconds(2, "90秒", 90),
    OneMinute(3, "1分钟", 60),
    TwoMinute(4, "2分钟", 120),
    ThreeMinute(5, "3分钟", 180),
    FiveMinute(6, "5分钟", 300);

    private int value;
    private String describe;
    private int period;

    /**
     * Only Close uses this form, so its period stays at the int default 0; getPeriod(String) for
     * Close's label therefore returns 0, not null.
     */
    AutoUpdatePeriod(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    AutoUpdatePeriod(int value, String describe, int period) {
        this.value = value;
        this.describe = describe;
        this.period = period;
    }

    public static String[] getDescribeArray() {
        AutoUpdatePeriod[] values = AutoUpdatePeriod.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    public String getDescribe() {
        return describe;
    }

    public int getPeriod() {
        return period;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over values() that stops at the first match; an unknown code returns null
     * instead of throwing.
     */
    public static String getDescribe(int value) {
        AutoUpdatePeriod e = null;
        for(AutoUpdatePeriod item : values()) {
            if (item.value == value) {
                e = item;
                break;
            }
        }
        if (e != null) {
            return e.getDescribe();
        }
        return null;
    }

    /**
     * Matches labels exactly; an unknown label, or null, yields null, so callers must check the
     * result before unboxing it.
     */
    public static Integer getPeriod(String describe) {
        AutoUpdatePeriod e = null;
        for(AutoUpdatePeriod item : values()) {
            if (item.describe.equals(describe)) {
                e = item;
                break;
            }
        }
        if (e != null) {
            return e.getPeriod();
        }
        return null;
    }
}
