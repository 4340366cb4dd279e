/*
 * Enumerates the allowed digit-count limits, 2, 3 and 4, and converts in both directions between a
 * count and its display description.
 */
package com.evvilio.zennedor.model;

public enum LimitedNumberOfDigits {
    TwoDigits(2, "2位数"),
    ThreeDigits(3, "3位数"),
    FourDigits(4, "4位数"),
    ;

    private int value;
    private String describe;

    /**
     * 构造函数
     *
     * @param value    位数
     * @param describe 描述
     */
    LimitedNumberOfDigits(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * 返回 描述
     *
     * @return 描述
     */
    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any count outside 2 to 4, for example getDescribe(5).
     */
    public static String getDescribe(int value) {
        if (TwoDigits.value == value) {
            return TwoDigits.getDescribe();
        } else if (ThreeDigits.value == value) {
            return ThreeDigits.getDescribe();
        } else if (FourDigits.value == value) {
            return FourDigits.getDescribe();
        }

        return null;
    }

    /**
     * Matches the description exactly. An unknown or null description returns null rather than
     * throwing, because equals(null) is false.
     */
    public static Integer getValue(String describe) {
        if (TwoDigits.getDescribe().equals(describe)) {
            return TwoDigits.getValue();
        } else if (ThreeDigits.getDescribe().equals(describe)) {
            return ThreeDigits.getValue();
        } else if (FourDigits.getDescribe().equals(describe)) {
            return FourDigits.getValue();
        }

        return null;
    }
}
