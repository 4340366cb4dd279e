/*
 * A required/optional flag mapped between int code 0 or 1 and its label. The int-keyed getEnum
 * defaults to UnMust for any code but 1. The String-keyed getEnum and both converters return null
 * when nothing matches.
 */
package com.evvilio.common.model.enums;

public enum Must {
    UnMust(0, "非必须"),
    Must(1, "必须");
    private int value;
    private String describe;

    Must(int value, String describe) {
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

    public static Must getEnum(int ret) {
        // Inside this enum the bare name Must resolves to the constant, not the type, so
        // Must.value is that constant's code 1. For example, getEnum(2) returns UnMust.
        return ret == Must.value ? Must : UnMust;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int ret) {
        if (Must.value == ret) {
            return Must.describe;
        }
        if (UnMust.value == ret) {
            return UnMust.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        if (Must.describe.equals(describe)) {
            return Must.value;
        }
        if (UnMust.describe.equals(describe)) {
            return UnMust.value;
        }
        return null;
    }

    /**
     * This overload differs from getEnum(int) by parameter type. Unmatched text returns null here,
     * while an unmatched int falls back to UnMust.
     */
    public static Must getEnum(String describe) {
        if (Must.describe.equals(describe)) {
            return Must;
        }
        if (UnMust.describe.equals(describe)) {
            return UnMust;
        }
        return null;
    }
}
