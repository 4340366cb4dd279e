/*
 * Lists request count choices from 0 to 4, each with a label, where code 0 is a steady marker and
 * 1 to 4 are counts. Static lookups find a constant by long code, a label by int code and a code
 * by label, all returning null on a miss. getDescribeArray gives labels in declaration order,
 * which also matches code order 0 to 4.
 */
package com.evvilio.common.model.enums;

public enum SteadyRequestTimes {

    SteadyMark(0, "稳定标记"),
    OneTime(1, "1次"),
    TwoTime(2, "2次"),
    ThreeTime(3, "3次"),
    FourTime(4, "4次");

    private Integer value;

    private String describe;

    SteadyRequestTimes(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        SteadyRequestTimes[] values = SteadyRequestTimes.values();

        String[] describes = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describes[i] = values[i].describe;
        }
        return describes;
    }

    /**
     * The Integer field is unboxed and widened to long for ==, so the comparison is numeric, e.g.
     * 3L finds ThreeTime. Values outside 0..4 give null.
     */
    public static SteadyRequestTimes getEnum(long value) {
        SteadyRequestTimes[] array = SteadyRequestTimes.values();
        for (SteadyRequestTimes steadyRequestTimes : array) {
            if (steadyRequestTimes.value == value) {
                return steadyRequestTimes;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Unboxes the Integer field; every constant sets a non-null value through the int constructor.
     */
    public int getValue() {
        return value;
    }

    /**
     * Scans values() by int code and stops at the first match.
     */
    public static String getDescribe(int appVersion) {

        SteadyRequestTimes serverRoute = null;
        for (SteadyRequestTimes route : SteadyRequestTimes.values()) {
            if (route.value == appVersion) {
                serverRoute = route;
                break;
            }
        }

        if (serverRoute != null) {
            return serverRoute.getDescribe();
        }

        return null;
    }

    /**
     * Returns a boxed Integer so an unknown label can be reported as null.
     */
    public static Integer getValue(String describe) {

        SteadyRequestTimes serverRoute = null;
        for (SteadyRequestTimes route : SteadyRequestTimes.values()) {
            if (route.describe.equals(describe)) {
                serverRoute = route;
                break;
            }
        }

        if (serverRoute != null) {
            return serverRoute.getValue();
        }

        return null;
    }
}
