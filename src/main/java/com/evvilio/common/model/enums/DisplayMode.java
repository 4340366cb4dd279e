/*
 * Two display groupings, by customer or by goods, each carrying its Chinese label.
 */
package com.evvilio.common.model.enums;

public enum DisplayMode {
    ByCustomer("按客户"),
    ByGoods("按商品");

    private final String describe;

    DisplayMode(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
