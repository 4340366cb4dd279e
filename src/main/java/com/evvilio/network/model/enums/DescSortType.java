/*
 * Models the sort direction, where Desc is code 0 and Asc is code 1, with conversion between code
 * and label.
 */
package com.evvilio.network.model.enums;

import java.util.ArrayList;
import java.util.List;

// 降序排序类型
public enum DescSortType {
    Desc(0, "降序"),
    Asc(1, "升序"),
    ;
    private int value;
    private String describe;

    DescSortType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Builds a fresh list of labels in the order Desc then Asc, so picker index 0 matches code 0
     * and index 1 matches code 1.
     */
    public static List<String> getDescList() {
        List<String> list = new ArrayList<>();
        list.add(Desc.describe);
        list.add(Asc.describe);
        return list;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static String getDescribe(int value) {
        if (Desc.value == value) return Desc.describe;
        if (Asc.value == value) return Asc.describe;
        return null;
    }

    public static Integer getValue(String describe) {
        if (Desc.describe.equals(describe)) return Desc.value;
        if (Asc.describe.equals(describe)) return Asc.value;
        return null;
    }
}
