/*
 * Two search targets, each pairing an int value with a display string, with lookups in both
 * directions.
 */
package com.evvilio.zennedor.model;

public enum SearchPosition {
    GoodsSn(1, "商品序号"),
    GoodsCode(2, "商品编码");
    private int value;
    private String describe;

    SearchPosition(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any value other than 1 or 2.
     */
    public static String getDescribe(int value) {
        if (GoodsSn.value == value) {
            return GoodsSn.getDescribe();
        }
        if (GoodsCode.value == value) {
            return GoodsCode.getDescribe();
        }
        return null;
    }

    /**
     * Returns null when describe matches neither entry, including a null argument, which is why
     * the return type is the boxed Integer.
     */
    public static Integer getValue(String describe) {
        if (GoodsSn.describe.equals(describe)) {
            return GoodsSn.getValue();
        }
        if (GoodsCode.describe.equals(describe)) {
            return GoodsCode.getValue();
        }
        return null;
    }
}
