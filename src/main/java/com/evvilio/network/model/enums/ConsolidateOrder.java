/*
 * Models a two-state consolidation choice with codes 0 and 1, convertible between code and display
 * label; both lookups return null on no match.
 */
package com.evvilio.network.model.enums;

public enum ConsolidateOrder {
    Consolidate(0, "合并"),
    NotConsolidate(1, "不合并"),
    ;
    private int value;
    private String describe;

    ConsolidateOrder(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    public static String getDescribe(int value) {
        if (Consolidate.value == value) return Consolidate.describe;
        if (NotConsolidate.value == value) return NotConsolidate.describe;
        return null;
    }

    /**
     * The boxed return lets an unknown or null label produce null. Consolidate is code 0, so a
     * caller must check for null, not zero, to detect a miss.
     */
    public static Integer getValue(String describe) {
        if (Consolidate.describe.equals(describe)) return Consolidate.value;
        if (NotConsolidate.describe.equals(describe)) return NotConsolidate.value;
        return null;
    }
}
