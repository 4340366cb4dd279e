/*
 * A two-state editable flag mapped between int code 0 or 1 and its label. getEnum treats every
 * code other than 1 as UnEnable. getDescribe(int) and getValue(String) instead return null for
 * anything outside the two entries.
 */
package com.evvilio.common.model.enums;

public enum ModifyEnable {
    UnEnable(0, "不可修改"),
    Enable(1, "可修改");
    private int value;
    private String describe;

    ModifyEnable(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    public static ModifyEnable getEnum(int ret) {
        // For example, getEnum(1) gives Enable, while getEnum(0), getEnum(-1) and getEnum(7) all
        // give UnEnable.
        return ret == Enable.value ? Enable : UnEnable;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int ret) {
        if (Enable.value == ret) {
            return Enable.describe;
        }
        if (UnEnable.value == ret) {
            return UnEnable.describe;
        }
        return null;
    }

    /**
     * Needs an exact string match; null or any other text yields null.
     */
    public static Integer getValue(String describe) {
        if (Enable.describe.equals(describe)) {
            return Enable.value;
        }
        if (UnEnable.describe.equals(describe)) {
            return UnEnable.value;
        }
        return null;
    }
}
