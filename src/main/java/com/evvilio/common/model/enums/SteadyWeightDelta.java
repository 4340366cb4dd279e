/*
 * Ten fixed gram steps, from 0 to 800, each paired with a display label such as "5克". Static
 * lookups convert between the numeric gram value, the label and the constant, and return null when
 * there is no match.
 */
package com.evvilio.common.model.enums;

public enum SteadyWeightDelta {
    ZeroKe(0,"0克"),
    FiveKe(5,"5克"),
    TenKe(10,"10克"),
    TwentyKe(20,"20克"),
    ThirtyKe(30,"30克"),
    OneHundredKe(100,"100克"),
    TwoHundredKe(200,"200克"),
    ThreeHundredKe(300,"300克"),
    FiveHundredKe(500,"500克"),
    EightHundredKe(800,"800克");

    private Integer value;
    private String describe;

    SteadyWeightDelta(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Labels come out in declaration order, so index i of a picker built from this array lines up
     * with values()[i].
     */
    public static String[] getDescribeArray() {
        String[] arr = new String[SteadyWeightDelta.values().length];
        for (int i = 0; i < SteadyWeightDelta.values().length; i++) {
            arr[i] = SteadyWeightDelta.values()[i].describe;
        }
        return arr;
    }

    /**
     * The Integer field is unboxed and widened to long for the comparison, so getEnum(5L) returns
     * FiveKe and getEnum(7L) returns null.
     */
    public static SteadyWeightDelta getEnum(long value) {
        for (SteadyWeightDelta item : SteadyWeightDelta.values()) {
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

    /**
     * Same search as getEnum, but it returns the label instead of the constant.
     */
    public static String getDescribe(int value) {
        for (SteadyWeightDelta item : SteadyWeightDelta.values()) {
            if (item.value == value) {
                return item.getDescribe();
            }
        }

        return null;
    }

    /**
     * The match must include the "克" suffix, so "5" returns null while "5克" returns 5; a null
     * label also returns null.
     */
    public static Integer getValue(String describe) {
        for (SteadyWeightDelta item : SteadyWeightDelta.values()) {
            if (item.describe.equals(describe)) {
                return item.getValue();
            }
        }

        return null;
    }
}
