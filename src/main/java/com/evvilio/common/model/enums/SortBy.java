/*
 * Defines the sort-by options, by goods with code 1 or by customer with code 2, and converts
 * between code and label, returning null when neither matches.
 */
package com.evvilio.common.model.enums;

public enum SortBy {

    ByGoods(1,"按商品"),
    ByCustomer(2,"按客户");

    private Integer value;

    private String describe;

    /**
     * The int parameter is boxed into the Integer field.
     */
    SortBy(int value, String describe) {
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
     * Calls equals on the constant's value, so null or an unknown code such as 0 returns null.
     */
    public static String getDescribe(Integer value) {
        if (ByGoods.value.equals(value)) {
            return ByGoods.describe;
        }
        if (ByCustomer.value.equals(value)) {
            return ByCustomer.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        if (ByGoods.describe.equals(describe)) {
            return ByGoods.value;
        }
        if (ByCustomer.describe.equals(describe)) {
            return ByCustomer.value;
        }
        return null;
    }
}
