/*
 * Maps each print font option to an integer code and a display label, and looks up either one from
 * the other.
 */
package com.evvilio.zennedor.model;

public enum PrintFont {
    Default(0, "默认"),
    Song(1, "宋体"),
    Black(2, "黑体");

    private int value;
    private String describe;

    PrintFont(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Fills the labels in declaration order, so index i of the result is the constant with ordinal
     * i, which here also equals its code (0, 1, 2).
     */
    public static String[] getDescribeArray(){
        PrintFont[] values = PrintFont.values();
        String[] describes = new String[values.length];
        for (int i = 0; i < values.length; i ++){
            describes[i] = values[i].describe;
        }
        return describes;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 0, 1 or 2.
     */
    public static String getDescribe(int value){
        if (Default.value == value)
            return Default.describe;
        if (Song.value == value)
            return Song.describe;
        if (Black.value == value)
            return Black.describe;
        return null;
    }

    /**
     * Labels must match exactly; a null or unknown label returns null, so callers that unbox the
     * result must check it first.
     */
    public static Integer getValue(String describe){
        if (Default.describe.equals(describe))
            return Default.value;
        if (Song.describe.equals(describe))
            return Song.value;
        if (Black.describe.equals(describe))
            return Black.value;
        return null;
    }
}
