/*
 * Two-valued enum pairing an Integer code with a label, with lookups from label to constant, code
 * to label and label to code. Each lookup is a linear scan over values() that returns null on a
 * miss.
 */
package com.evvilio.common.model.enums;

//盘点方式
public enum InventoryMethod {

    All(0,"全部盘点"),
    Partial(1,"部分盘点");

    private Integer value;
    private String describe;

    /**
     * Takes an int and stores it boxed, so value is never null and the equals calls below can
     * safely run on it.
     */
    InventoryMethod(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        InventoryMethod[] values = InventoryMethod.values();
        String[] array = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = values[i].describe;
        }
        return array;
    }

    public static InventoryMethod getEnum(String describe) {
        InventoryMethod find = null;
        for (InventoryMethod item: values()) {
            if (item.describe.equals(describe)) {
                find = item;
                break;
            }
        }
        return find;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * item.value.equals(value) autoboxes the int argument, so numbers are compared; e.g.
     * getDescribe(1) returns the Partial label and getDescribe(2) returns null.
     */
    public static String getDescribe(int value) {
        InventoryMethod find = null;
        for (InventoryMethod item: values()) {
            if (item.value.equals(value)) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.describe;
        }
        return null;
    }

    public static Integer getValue(String describe) {
        InventoryMethod find = null;
        for (InventoryMethod item: values()) {
            if (item.describe.equals(describe)) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.value;
        }
        return null;
    }
}
