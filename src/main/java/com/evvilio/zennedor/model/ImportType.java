/*
 * Defines two import modes, each with an int code and a display label, plus static lookups from
 * code to label and from label to code.
 */
package com.evvilio.zennedor.model;

public enum ImportType {
    ImportByOrder(1, "整体导入"),
    ImportByCustomer(2, "按客户导入");

    private int value;
    private String describe;

    ImportType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Returns null for a code that matches neither mode.
     */
    public static String getDescribe(int value) {
        if(ImportByOrder.value == value) {
            return ImportByOrder.describe;
        }
        if (ImportByCustomer.value == value) {
            return ImportByCustomer.describe;
        }
        return null;
    }

    /**
     * An unrecognised or null label falls back to ImportByOrder's code 1, so this lookup never
     * returns null.
     */
    public static Integer getValue(String describe) {
        if(ImportByOrder.describe.equals(describe)) {
            return ImportByOrder.value;
        }
        if(ImportByCustomer.describe.equals(describe)) {
            return ImportByCustomer.value;
        }
        return ImportByOrder.value;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }
}
