/*
 * Maps each order-generation constant to an int code and a display label, with lookups from code
 * to label, label to code and label to constant. getDescribeList builds on getDescribe(int) to
 * turn a stored list of codes into labels, dropping codes that have no constant.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum GenerateOrderType {
    SaleOrder(1,"销货单"),
    SortOrder(2,"磅码单"),
    SaleAndSortOrder(3,"销货单及磅码单");

    private int value;
    private String describe;

    GenerateOrderType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        GenerateOrderType[] values = values();
        String[] array = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = values[i].describe;
        }
        return array;
    }

    /**
     * A null list yields an empty list, and each element is unboxed to int for getDescribe, so
     * elements must be non-null. TextUtils.isEmpty filters out the null that getDescribe returns
     * for unknown codes; e.g. [1, 7, 3] gives the SaleOrder and SaleAndSortOrder labels.
     */
    public static List<String> getDescribeList(List<Integer> typeList) {
        List<String> describeList = new ArrayList<>();
        if (typeList != null) {
            for (Integer item : typeList) {
                String describe = getDescribe(item);
                if (!TextUtils.isEmpty(describe)){
                    describeList.add(describe);
                }
            }
        }
        return describeList;
    }

    /**
     * Returns null when no label equals describe, including when describe is null.
     */
    public static GenerateOrderType getEnum(String describe) {
        GenerateOrderType find = null;
        for (GenerateOrderType item : values()) {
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

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        GenerateOrderType find = null;
        for (GenerateOrderType item: values()) {
            if (item.value == value) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.getDescribe();
        }
        return null;
    }

    /**
     * The result is boxed so that a miss can return null instead of a code.
     */
    public static Integer getValue(String describe) {
        GenerateOrderType find = null;
        for (GenerateOrderType item: values()) {
            if (item.describe.equals(describe)) {
                find = item;
                break;
            }
        }
        if (find != null) {
            return find.getValue();
        }
        return null;
    }
}
