/*
 * Converts between a weight-unit code and its label. Code 0 follows the system setting, and codes
 * 1 and 2 are fixed units. The converters take a caller-supplied fallback, so getDescribe and
 * getValue return null only if that fallback is null. getEnum still returns null for an unknown
 * code.
 */
package com.evvilio.common.model.enums;

/**
 * 本地计量单位
 */
public enum LocalMeasurementUnit {
    FollowSystem("跟随系统", 0),
    KG("公斤", 1),
    JIN("斤", 2);

    private String describe;
    private int value;

    LocalMeasurementUnit(String describe, int value) {
        this.describe = describe;
        this.value = value;
    }

    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    /**
     * Compares primitive ints with ==. For example, getEnum(2) gives JIN and getEnum(3) gives
     * null.
     */
    public static LocalMeasurementUnit getEnum(int value) {
        for (LocalMeasurementUnit item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    //根据value 返回 describe
    public static String getDescribe(int value, String defaultDescribe) {
        // For example, getDescribe(1, "") gives "公斤", and getDescribe(9, "") gives the fallback
        // "".
        LocalMeasurementUnit localMeasurementUnit = null;
        for (LocalMeasurementUnit item : values()) {
            if (item.value == value) {
                localMeasurementUnit = item;
                break;
            }
        }
        return (localMeasurementUnit != null) ? localMeasurementUnit.getDescribe() : defaultDescribe;
    }

    //根据describe 返回 value
    public static Integer getValue(String describe, int defaultValue) {
        // Both branches yield an int that is boxed on return. For example, getValue("斤", 0) gives
        // 2, and getValue with any unmatched or null text and fallback 0 gives 0.
        LocalMeasurementUnit localMeasurementUnit = null;
        for (LocalMeasurementUnit item : values()) {
            if (item.describe.equals(describe)) {
                localMeasurementUnit = item;
                break;
            }
        }
        return (localMeasurementUnit != null) ? localMeasurementUnit.getValue() : defaultValue;
    }
}
