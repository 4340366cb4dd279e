/*
 * Two-state visibility flag (1 shown, 2 hidden) with lookups from code to label and back that
 * return null for anything else.
 */
package com.evvilio.common.model.enums;

public enum Visible {
    Visible(1, "显示"),
    InVisible(2, "隐藏");


    private int value;
    private String describe;

    Visible(int value, String describe) {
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
     * Inside these methods the simple name Visible resolves to the constant rather than the enum
     * type, because a variable obscures a type of the same name.
     */
    public static String getDescribe(int value) {

        if (Visible.value == value) {
            return Visible.describe;
        }

        if (InVisible.value == value) {
            return InVisible.describe;
        }

        return null;
    }

    /**
     * A null or unknown label gives null, since the comparison calls equals on the stored label.
     */
    public static Integer getValue(String describe) {

        if (Visible.describe.equals(describe)) {
            return Visible.value;
        }

        if (InVisible.describe.equals(describe)) {
            return InVisible.value;
        }

        return null;
    }
}
