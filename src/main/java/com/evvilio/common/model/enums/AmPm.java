/*
 * Codes 1 and 2 for AM and PM, with lookups in both directions that return null on a miss.
 */
package com.evvilio.common.model.enums;

public enum AmPm {
    Am(1, "AM"),
    Pm(2, "PM"),
    ;

    private Integer value;
    private String describe;

    AmPm(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * equals is called on the non-null field, so a null argument falls through to null instead of
     * throwing.
     */
    public static String getDescribe(Integer value) {
        if (Am.value.equals(value)) return Am.describe;
        if (Pm.value.equals(value)) return Pm.describe;
        return null; // 未找到
    }

    /**
     * Case-sensitive: "am" matches nothing.
     */
    public static Integer getValue(String describe) {
        if (Am.describe.equals(describe)) return Am.value;
        if (Pm.describe.equals(describe)) return Pm.value;
        return null; // 未找到
    }
}
