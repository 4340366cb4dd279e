/*
 * Maps each device constant to an int code and a display label, with static lookups in both
 * directions that return null when nothing matches. getNormalDescribeList offers a narrower set of
 * labels than getDescribeArray.
 */
package com.evvilio.common.model.enums;

import java.util.Arrays;
import java.util.List;

public enum DeviceType {
    SingleUsb(1, "USB"),
    MultiUsb(2, "多USB"),
    BlueTooth(3, "蓝牙");

    private int value;
    private String describe;

    DeviceType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        DeviceType[] modes = values();
        String[] array = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            array[i] = modes[i].describe;
        }
        return array;
    }

    /**
     * Returns only the SingleUsb and BlueTooth labels and leaves out MultiUsb; Arrays.asList gives
     * a fixed-size list, so callers cannot add or remove entries.
     */
    public static List<String> getNormalDescribeList(){
        return Arrays.asList( SingleUsb.getDescribe(), BlueTooth.getDescribe());
    }


    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        DeviceType find = null;
        for (DeviceType item: values()) {
            if (item.value == value) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.getDescribe();
        }
        return null;
    }

    /**
     * The result is boxed so a miss can be null; a null describe also yields null, because equals
     * on a stored label returns false for it.
     */
    public static Integer getValue(String describe) {
        DeviceType find = null;
        for (DeviceType item: values()) {
            if (item.describe.equals(describe)) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.getValue();
        }
        return null;
    }
}
