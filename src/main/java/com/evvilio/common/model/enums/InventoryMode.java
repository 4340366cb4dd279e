/*
 * Maps each inventory-count mode between a numeric code and its label, so callers can fill a
 * picker from getDescribeArray and turn the chosen label back into a mode or code. Each lookup
 * scans values() and returns null when nothing matches.
 */
package com.evvilio.common.model.enums;

//盘点模式
public enum InventoryMode {

    All(0, "全部盘点"),
    Partial(1, "部分盘点");

    private Integer value;
    private String describe;

    InventoryMode(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * The array follows declaration order, so index 0 holds All's label and index 1 holds
     * Partial's, and a picker position equals the code.
     */
    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    public static InventoryMode getEnum(String describe) {
        for (InventoryMode item : values()) {
            if (item.describe.equals(describe)) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        InventoryMode inventoryMode = null;
        for (InventoryMode item : values()) {
            // The int argument is autoboxed before equals runs, and an unknown code such as 5
            // falls through to null.
            if (item.value.equals(value)) {
                inventoryMode = item;
                break;
            }
        }
        return inventoryMode != null ? inventoryMode.getDescribe() : null;
    }

    public static Integer getValue(String describe) {
        InventoryMode inventoryMode = null;
        for (InventoryMode item : values()) {
            if (item.describe.equals(describe)) {
                inventoryMode = item;
                break;
            }
        }
        return inventoryMode != null ? inventoryMode.getValue() : null;
    }
}
