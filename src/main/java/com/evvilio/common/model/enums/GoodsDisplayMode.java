/*
 * Which goods are displayed, order goods or mixed goods, each with its Chinese label.
 */
package com.evvilio.common.model.enums;

public enum GoodsDisplayMode {
    OrderGoods("订单商品"),
    MixedGoods("混合商品");

    private final String describe;

    GoodsDisplayMode(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
