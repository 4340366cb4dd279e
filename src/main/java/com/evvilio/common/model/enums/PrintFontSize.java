/*
 * Holds the print font size options, each pairing a stored int value and a label with spacing for
 * table cells and margins. getEnum falls back to Default for any unknown value, while
 * getDescribe(int) and getValue(String) return null when nothing matches. Callers therefore always
 * get a usable layout from getEnum but must check the other two for null. getDescribeArray lists
 * labels in declaration order, so index i in the array corresponds to values()[i].
 */
package com.evvilio.common.model.enums;

public enum PrintFontSize {
    /**
     * getEnum matches on the stored codes, 24 for Default and 32 for FourSize. Cell padding is 10
     * pixels for Default and 8 for FourSize, and the other two spacings are equal for both.
     */
    Default(24,"默认", 10, 1.5, 1.27d),
    FourSize(32,"4号", 8, 1.5, 1.27d);

    private int value;

    private String describe;

    private int cellPaddingTopBottomPixel;//cell上下间距(单位：像素)

    private double cellTagPaddingLeftRight;//cell标签左右间距

    private double tableMarginTopBottom;//table上下间距

    PrintFontSize(int value, String describe, int cellPaddingTopBottomPixel, double cellTagPaddingLeftRight, double tableMarginTopBottom) {
        this.value = value;
        this.describe = describe;
        this.cellPaddingTopBottomPixel = cellPaddingTopBottomPixel;
        this.cellTagPaddingLeftRight = cellTagPaddingLeftRight;
        this.tableMarginTopBottom = tableMarginTopBottom;
    }

    /**
     * A new array is built on each call, so callers may alter it without affecting the enum.
     */
    public static String[] getDescribeArray() {
        PrintFontSize[] values = PrintFontSize.values();
        String[] describes = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describes[i] = values[i].describe;
        }
        return describes;
    }

    public static PrintFontSize getEnum(int value) {
        if (PrintFontSize.Default.value == value) {
            return PrintFontSize.Default;
        }

        if (PrintFontSize.FourSize.value == value) {
            return PrintFontSize.FourSize;
        }
        // Unknown values such as 0 map to Default rather than null.
        return PrintFontSize.Default;
    }

    public int getCellPaddingTopBottomPixel() {
        return cellPaddingTopBottomPixel;
    }

    public double getCellTagPaddingLeftRight() {
        return cellTagPaddingLeftRight;
    }

    public String getDescribe() {
        return describe;
    }

    public double getTableMarginTopBottom() {
        return tableMarginTopBottom;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        if (PrintFontSize.Default.value == value) {
            return PrintFontSize.Default.describe;
        }
        if (PrintFontSize.FourSize.value == value) {
            return PrintFontSize.FourSize.describe;
        }
        return null;
    }

    /**
     * Returns a boxed Integer so that an unmatched label can produce null.
     */
    public static Integer getValue(String describe) {
        if (PrintFontSize.Default.describe.equals(describe)) {
            return PrintFontSize.Default.value;
        }
        if (PrintFontSize.FourSize.describe.equals(describe)) {
            return PrintFontSize.FourSize.value;
        }
        return null;
    }
}
