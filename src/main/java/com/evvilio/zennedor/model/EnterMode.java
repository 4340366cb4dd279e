/*
 * Lists the two input modes, each with an int code and a display label; the static lookups turn a
 * code into its label and a label back into its code.
 */
package com.evvilio.zennedor.model;

public enum EnterMode {

    Alpha(1, "字母录入"),
    Number(2, "数字录入");

    private int value;
    private String describe;

    EnterMode(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 1 or 2.
     */
    public static String getDescribe (int value) {
        if (Alpha.value==value) {
            return Alpha.describe;
        }
        if (Number.value==value) {
            return Number.describe;
        }
        return null;
    }

    /**
     * Matches labels exactly with equals; a null or unknown label returns null.
     */
    public static Integer getValue(String describe) {
        if (Alpha.describe.equals(describe)) {
            return Alpha.value;
        }
        if (Number.describe.equals(describe)) {
            return Number.value;
        }
        return null;
    }

}
