/*
 * Lists the sources for a default unit price, each with a numeric code and a label, and converts
 * among codes, labels and constants. The codes are 1, 2, 4 and 8 rather than consecutive, so
 * lookups by code scan all constants instead of indexing, and a code such as 3 matches nothing.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum DefaultUnitPrice {
    GOODS_HISTORY_PRICE(1, "商品历史单价"),
    CUSTOMER_HISTORY_PRICE(2, "客户历史单价"),
    SYSTEM_AUTO(4, "系统自动"),
    NO(8, "无");

    private int value;
    private String describe;

    DefaultUnitPrice(int value, String describe){
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        DefaultUnitPrice[] values = DefaultUnitPrice.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    /**
     * Each code is resolved separately through getDescribe(int), and codes without a constant are
     * skipped, so [1, 3, 8] gives two labels; a null list returns an empty list.
     */
    public static List<String> getDescribeList(List<Integer> valueList){
        List<String> describeList = new ArrayList<>();
        if (valueList != null){
            for (Integer value : valueList) {
                String describe = DefaultUnitPrice.getDescribe(value);
                if (!TextUtils.isEmpty(describe)) {
                    describeList.add(describe);
                }
            }
        }
        return describeList;
    }

    /**
     * Exact label match; returns null when nothing matches, so the result needs a null check
     * before use.
     */
    public static DefaultUnitPrice getEnum(String describe){
        DefaultUnitPrice defaultUnitPrice = null;
        for(DefaultUnitPrice item : values()){
            if(item.describe.equals(describe)){
                defaultUnitPrice = item;
                break;
            }
        }
        return defaultUnitPrice;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value){
        DefaultUnitPrice e = null;
        for(DefaultUnitPrice item : values()){
            if(item.value == value){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getDescribe();
        return null;
    }

    /**
     * Same scan as getEnum, but it returns the boxed code, or null when the label is unknown.
     */
    public static Integer getValue(String describe){
        DefaultUnitPrice e = null;
        for(DefaultUnitPrice item : values()){
            if(item.describe.equals(describe)){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getValue();
        return null;
    }
}
