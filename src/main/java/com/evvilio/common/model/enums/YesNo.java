/*
 * Two-state yes/no flag (0 "否", 1 "是") with lookups between code, label and constant, plus helpers
 * that map a list of codes or a boolean to labels.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum YesNo {
    NO(0,"否"),
    YES(1,"是");

    private int value;
    private String describe;

    YesNo(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        String[] arr = new String[YesNo.values().length];
        for (int i = 0; i < YesNo.values().length; i++) {
            arr[i] = YesNo.values()[i].describe;
        }
        return arr;
    }

    /**
     * Codes with no label, such as 2, are left out, so [0, 2, 1] becomes ["否", "是"]. A null list
     * gives an empty list, but a null element throws NullPointerException when it is unboxed for
     * getDescribe(int).
     */
    public static List<String> getDescribeList(List<Integer> registralList) {
        List<String> list = new ArrayList<>();
        if (registralList != null) {
            for (Integer s : registralList) {
                String name = getDescribe(s);
                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                }

            }
        }
        return list;
    }


    /**
     * Matches on the label, not the code, so getEnum("是") returns YES and getEnum("1") returns
     * null.
     */
    public static YesNo getEnum(String describe) {
        for (YesNo item : YesNo.values()) {
            if (item.describe.equals(describe)) {
                return item;
            }
        }

        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        for (YesNo item : YesNo.values()) {
            if (item.value == value) {
                return item.getDescribe();
            }
        }

        return null;
    }

    public static Integer getValue(String describe) {
        for (YesNo item : YesNo.values()) {
            if (item.describe.equals(describe)) {
                return item.getValue();
            }
        }

        return null;
    }

    /**
     * true maps to "是" and false to "否"; this overload never returns null.
     */
    public static String getDescribe(boolean visit) {
        return (visit ? YES : NO).getDescribe();
    }
}
