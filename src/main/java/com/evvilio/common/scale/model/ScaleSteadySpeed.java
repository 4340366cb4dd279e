/*
 * Lists steadiness speeds, each with an int value and a display text. It converts from a
 * SteadyRequestTimes, looks up text from a raw value, and reports the largest value.
 */
package com.evvilio.common.scale.model;

import com.evvilio.common.model.enums.SteadyRequestTimes;

public enum ScaleSteadySpeed {
    SteadyMark(1, "稳定标记"),
    Fast(2, "快速"),
    Default(3, "默认"),
    Default4(4, "默认"),
    Default5(5, "默认"),
    Normal(6, "正常"),
    LowSpeed(9, "低速"),
    ;

    private int value;

    private String describe;

    ScaleSteadySpeed(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static ScaleSteadySpeed getEnum(SteadyRequestTimes times) {
        if (times == null) return null;

        ScaleSteadySpeed group = null;

        for (ScaleSteadySpeed item : ScaleSteadySpeed.values()) {
            // Matches the value that is one more than the request times' value. A times value of 2
            // gives 3, which is Default; a times value of 6 gives 7, which has no constant, so the
            // result is null.
            if (item.value == (times.getValue() + 1)) {
                group = item;
                break;
            }
        }
        return group;
    }

    public static int getMaxSteadySpeedCapacity() {
        // Scanning every constant makes the result independent of declaration order; with the
        // constants as listed, it returns 9, from LowSpeed.
        int max = 0;

        ScaleSteadySpeed[] items = ScaleSteadySpeed.values();
        for (int i = 0; i < items.length; i++) {
            max = Math.max(max, items[i].value);
        }
        return max;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        // Returns the text of the first constant with this value, or null if none has it; Default,
        // Default4 and Default5 share one text, so texts do not identify a speed.
        ScaleSteadySpeed speed = null;
        for (ScaleSteadySpeed item : ScaleSteadySpeed.values()) {
            if (item.value == value) {
                speed = item;
                break;
            }
        }
        if (speed != null) {
            return speed.getDescribe();
        }

        return null;
    }

}
