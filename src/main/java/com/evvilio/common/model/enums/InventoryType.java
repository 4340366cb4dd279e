/*
 * Maps each inventory-count basis to a numeric code, a short label, and a longer label returned as
 * its trade-type text. Lookups scan values() in declaration order. The int-keyed lookups return
 * null for an unknown code. The text-keyed lookups compare only the short label, so passing the
 * longer label finds nothing.
 */
package com.evvilio.common.model.enums;

//盘点方式
public enum InventoryType {

    GoodsName(0, "商品名称", "按商品盘点"),
    GoodsAgentNo(1, "商品品名", "按品名盘点"),
    PrimaryKind(2, "一级分类", "按一级目录盘点"),
    SecondaryKind(3, "二级分类", "按二级目录盘点");


    private Integer value;
    private String describe;
    private String tradeTypeDescribe;

    InventoryType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    InventoryType(Integer value, String describe, String tradeTypeDescribe) {
        this.value = value;
        this.describe = describe;
        this.tradeTypeDescribe = tradeTypeDescribe;
    }

    /**
     * Only short labels go into the array, so a choice made from it must be resolved through
     * getEnum or getValue(String).
     */
    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    public static InventoryType getEnum(String describe) {
        for (InventoryType item : values()) {
            if (item.describe.equals(describe)) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public String getTradeTypeDescribe() {
        return tradeTypeDescribe;
    }

    public Integer getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        InventoryType inventoryType = null;
        for (InventoryType item : values()) {
            if (item.value.equals(value)) {
                inventoryType = item;
                break;
            }
        }
        return inventoryType != null ? inventoryType.getDescribe() : null;
    }

    /**
     * Runs the same scan as getDescribe(int) but returns the longer label. For example, code 2
     * gives PrimaryKind's "按一级目录盘点" instead of "一级分类".
     */
    public static String getTradeTypeDescribe(int value) {
        InventoryType inventoryType = null;
        for (InventoryType item : values()) {
            if (item.value.equals(value)) {
                inventoryType = item;
                break;
            }
        }
        return inventoryType != null ? inventoryType.getTradeTypeDescribe() : null;
    }

    /**
     * Every constant has a non-null short label, so a null argument makes each equals return false
     * and the method returns null rather than throwing.
     */
    public static Integer getValue(String describe) {
        InventoryType inventoryType = null;
        for (InventoryType item : values()) {
            if (item.describe.equals(describe)) {
                inventoryType = item;
                break;
            }
        }
        return inventoryType != null ? inventoryType.getValue() : null;
    }
}
