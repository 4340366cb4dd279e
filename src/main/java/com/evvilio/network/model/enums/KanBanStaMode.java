package com.evvilio.network.model.enums;

/**
 * Sorting mode of a kanban project, stored as its describe text in the card's mch_auth.
 */
public enum KanBanStaMode {
    ByCustomer("按客户"),
    ByGoods("按商品"),
    ByRoute("按线路");

    private final String describe;

    KanBanStaMode(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
