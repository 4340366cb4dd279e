/*
 * Weight precision options from 0 to 3 decimal places. Each option holds two number pattern
 * strings, a display label, its digit count and the largest fraction that count can show. Static
 * lookups take either the digit count or the label and return the matching option or one of its
 * fields. When nothing matches, some lookups return null and others return a fallback: "", two
 * places, or a value the caller supplies.
 */
package com.evvilio.common.model.enums;

public enum WeightDecimalPlaces {
    /**
     * zeroPattern uses '0' for every digit and normalPattern uses '#'; in DecimalFormat syntax,
     * 1.5 with two places gives "1.50" under "0.00" and "1.5" under "#.##".
     */
    ZeroWei("0", "#", "0位", 0, 0d),
    OneWei("0.0", "#.#", "1位", 1, 0.9d),
    TwoWei("0.00", "#.##", "2位", 2, 0.99d),
    ThreeWei("0.000", "#.###", "3位", 3, 0.999d);


    private String zeroPattern;
    private String normalPattern;
    private String describe;
    private Integer value;
    /**
     * Equals 1 minus 10 to the power of minus value, the largest fraction that fits the digit
     * count: 0.99 for two places.
     */
    private Double pointerValue;

    WeightDecimalPlaces(String zeroPattern, String normalPattern, String describe, Integer value, Double pointerValue) {
        this.zeroPattern = zeroPattern;
        this.normalPattern = normalPattern;
        this.describe = describe;
        this.value = value;
        this.pointerValue = pointerValue;
    }

    public static String[] getDescribeArray() {
        String[] arr = new String[WeightDecimalPlaces.values().length];
        for (int i = 0; i < WeightDecimalPlaces.values().length; i++) {
            arr[i] = WeightDecimalPlaces.values()[i].describe;
        }
        return arr;
    }

    /**
     * Gives the same labels in the same order as getDescribeArray, but the four constants are
     * named explicitly.
     */
    public static String[] getDescribeNormalArray() {
        return new String[]{ZeroWei.getDescribe(), OneWei.getDescribe(), TwoWei.getDescribe(), ThreeWei.getDescribe()};
    }

    /**
     * The stored Integer's equals is used, so getEnum(null) returns null instead of throwing.
     */
    public static WeightDecimalPlaces getEnum(Integer value) {
        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public String getNormalPattern() {
        return normalPattern;
    }

    public Double getPointerValue() {
        return pointerValue;
    }

    public Integer getValue() {
        return value;
    }

    public String getZeroPattern() {
        return zeroPattern;
    }

    public static String getDescribe(Integer value) {
        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.value.equals(value)) {
                return item.getDescribe();
            }
        }

        return null;
    }

    /**
     * An unknown label gives an empty string, not null.
     */
    public static String getNormalPattern(String describe) {

        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.describe.equals(describe)) {
                return item.getNormalPattern();
            }
        }

        return "";
    }

    /**
     * An unknown or null label falls back to 2 places, so getValue("x") returns 2 while
     * getDescribe and getEnum(Integer) return null for no match.
     */
    public static Integer getValue(String describe) {

        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.describe.equals(describe)) {
                return item.getValue();
            }
        }

        return TwoWei.value;
    }


    public static String getZeroPattern(String describe) {

        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.describe.equals(describe)) {
                return item.getZeroPattern();
            }
        }

        return "";
    }

    /**
     * The caller picks the fallback, which may itself be null.
     */
    public static WeightDecimalPlaces getEnum(String describe, WeightDecimalPlaces decimalPlaces) {
        for (WeightDecimalPlaces item : WeightDecimalPlaces.values()) {
            if (item.describe.equals(describe)) {
                return item;
            }
        }
        return decimalPlaces;
    }
}
