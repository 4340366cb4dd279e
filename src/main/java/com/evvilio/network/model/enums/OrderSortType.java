/*
 * Models the order sort choice of Default, order time and customer number, with codes 0 to 2 and
 * conversion between label and code.
 */
package com.evvilio.network.model.enums;

public enum OrderSortType {
    Default(0, "默认"),
    OrderTime(1, "下单时间"),
    CustomerNumber(2, "客户编号"),
    ;
    private int value;
    private String describe;

    OrderSortType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    /**
     * An unknown code returns null.
     */
    public static String getDescribe(int value) {
        if (Default.value == value) return Default.describe;
        if (OrderTime.value == value) return OrderTime.describe;
        if (CustomerNumber.value == value) return CustomerNumber.describe;
        return null;
    }

    /**
     * The boxed return lets an unmatched or null label yield null. Default is code 0, so a null
     * check, not a zero check, detects a miss.
     */
    public static Integer getValue(String describe) {
        if (Default.describe.equals(describe)) return Default.value;
        if (OrderTime.describe.equals(describe)) return OrderTime.value;
        if (CustomerNumber.describe.equals(describe)) return CustomerNumber.value;
        return null;
    }
}
