/*
 * Lists the two date choices for printing, each pairing a stored int with a display text, and
 * converts between the int and the text in both directions.
 */
package com.evvilio.zennedor.model;

public enum  DatePrintSetting {
    CurrentDate(1,"当前日期"),DeliveryDate(2,"发货日期");
    private int value;
    private String describe;
    DatePrintSetting(int value, String describe) {
        this.value=value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
    public int getValue() {
        return value;
    }
    public static String getDescribe(int value) {
        if(CurrentDate.value == value)return CurrentDate.describe;
        if(DeliveryDate.value == value)return DeliveryDate.describe;
        // An unmatched value gives null, for example getDescribe(3), so callers must handle null.
        return null;
    }
    /**
     * Returns a boxed Integer so that unmatched text, including null, can yield null. Unboxing
     * that result into an int throws NullPointerException.
     */
    public static Integer getValue(String describe) {
        if(CurrentDate.describe.equals(describe)) return CurrentDate.value;
        if(DeliveryDate.describe.equals(describe)) return DeliveryDate.value;
        return null;
    }
}
