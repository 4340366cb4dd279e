/*
 * Two-valued enum with int codes 0 and 1 and labels, looked up by explicit if chains rather than a
 * loop over values(). Inside the enum the bare name Enable means the constant, because a variable
 * obscures a type of the same name.
 */
package com.evvilio.common.model.enums;

public enum Enable {

    UnEnable(0,"不允许"),
    Enable(1,"允许");

    private int value;
    private String describe;

    Enable(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        Enable[] values = values();
        String[] array = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = values[i].describe;
        }
        return array;
    }

    /**
     * Any code other than 1 falls back to UnEnable; e.g. getEnum(5) returns UnEnable, whereas the
     * other lookups here return null on a miss.
     */
    public static Enable getEnum(int value) {
        if (Enable.value == value) {
            return Enable;
        } else if (UnEnable.value == value) {
            return UnEnable;
        }
        return UnEnable;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        if (Enable.value == value) {
            return Enable.describe;
        } else if (UnEnable.value == value) {
            return UnEnable.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        if (Enable.describe.equals(describe)) {
            return Enable.value;
        } else if (UnEnable.describe.equals(describe)) {
            return UnEnable.value;
        }
        return null;
    }

    /**
     * Converts a label to its constant; a null or unknown label gives null.
     */
    public static Enable getEnum(String describe) {
        if (Enable.describe.equals(describe)) {
            return Enable;
        } else if (UnEnable.describe.equals(describe)) {
            return UnEnable;
        }
        return null;
    }
}
