/*
 * Holds a per-aid rounding setting (decimal places and carry type) stored through
 * LocalDecimalFormatDao, plus static helpers that round a double with MathUtils. CarryType maps
 * the integer codes 0 and 1 to descriptive labels and back. getDecimalFormatInFen rounds an amount
 * as if it were divided by 100 and then scales it back up.
 */
package com.evvilio.zennedor.model;

import app.util.MathUtils;

public class LocalDecimalFormat {

    public enum CarryType {
        RoundHalfUp(0, "四舍五入"),
        RoundDown(1, "舍弃");

        private Integer value;
        private String describe;

        CarryType(Integer value, String describe) {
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
         * A null or unknown code falls back to RoundHalfUp's label, because Integer.equals(null)
         * is false and the else branch is reached.
         */
        public static String getDescribe(Integer value) {
            if (RoundHalfUp.value.equals(value)) {
                return RoundHalfUp.describe;
            } else if (RoundDown.value.equals(value)) {
                return RoundDown.describe;
            } else {//默认
                return RoundHalfUp.describe;
            }
        }

        /**
         * The reverse lookup; a null or unrecognised label gives RoundHalfUp's code, 0.
         */
        public static Integer getValue(String describe) {
            if (RoundHalfUp.describe.equals(describe)) {
                return RoundHalfUp.value;
            } else if (RoundDown.describe.equals(describe)) {
                return RoundDown.value;
            } else {//默认
                return RoundHalfUp.value;
            }
        }

        /**
         * Labels come in declaration order; because the codes 0 and 1 equal the ordinals, index i
         * in the array is the label for code i.
         */
        public static String[] getDescribeArray() {
            CarryType[] a = CarryType.values();
            String[] describeArray = new String[a.length];
            for (int i = 0; i < a.length; ++i) {
                describeArray[i] = a[i].describe;
            }
            return describeArray;
        }
    }


    /**
     * aid
     */
    public String aid;
    /**
     * 保留小数
     */
    public int reserveDecimals;
    /**
     * 进位类型
     */
    public int carryType;


    //保留小数
    public static double getDecimalFormat(double value, int reserve_decimals, int carry_type) {
        // getValue() is unboxed for the int comparison. Only 0 rounds half up; every other code,
        // including unknown ones, truncates, unlike CarryType's lookups, which default to
        // RoundHalfUp.
        if (carry_type == CarryType.RoundHalfUp.getValue()) {
            return MathUtils.roundHalfUp(value, reserve_decimals);
        } else {
            return MathUtils.truncate(value, reserve_decimals);
        }
    }

    //'分'保留小数
    public static double getDecimalFormatInFen(double value1, int reserve_decimals, int carry_type) {
        // For example, a value of 12345 becomes 123.45 before rounding, so reserve_decimals counts
        // places after dividing by 100; the rounded result is then multiplied by 100.
        double value2 = MathUtils.divide2(value1, 100.0);
        double value3;
        if (carry_type == CarryType.RoundHalfUp.getValue()) {
            value3 = MathUtils.roundHalfUp(value2, reserve_decimals);
        } else {
            value3 = MathUtils.truncate(value2, reserve_decimals);
        }
        return MathUtils.multiply2(value3, 100.0);
    }

    public LocalDecimalFormat(String aid, int reserveDecimals, int carryType) {
        this.aid = aid;
        this.reserveDecimals = reserveDecimals;
        this.carryType = carryType;
    }
    public LocalDecimalFormat() {
    }
    public String getAid() {
        return this.aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public int getReserveDecimals() {
        return this.reserveDecimals;
    }
    public void setReserveDecimals(int reserveDecimals) {
        this.reserveDecimals = reserveDecimals;
    }
    public int getCarryType() {
        return this.carryType;
    }
    public void setCarryType(int carryType) {
        this.carryType = carryType;
    }

    

}
