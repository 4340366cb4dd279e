/*
 * Models a stock-count outcome with codes 0, 1 and 2 and their labels; only the code-to-label
 * lookup is provided.
 */
package com.evvilio.network.model.enums;

public enum InventoryStatus {
    InventoryZero(0, "盘平"),
    InventoryLost(1, "盘亏"),
    InventoryProfit(2, "盘盈"),
    ;
    private int value;
    private String describe;

    InventoryStatus(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    /**
     * Returns null for any code outside 0 to 2.
     */
    public static String getDescribe(int value) {
        if (InventoryZero.value == value) return InventoryZero.describe;
        if (InventoryLost.value == value) return InventoryLost.describe;
        if (InventoryProfit.value == value) return InventoryProfit.describe;
        return null;
    }
}
