/*
 * Four constants pairing Integer codes 0 to 3 with labels; the enum has only getters and no lookup
 * by code or label.
 */
package com.evvilio.common.model.enums;

public enum InStockStatus {
    All(0,"全部"),
    NotInStock(1,"未入库"),
    InStock(2,"已入库"),
    OutStock(3,"已出库");

    private Integer value;
    private String describe;

    InStockStatus(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }
}
