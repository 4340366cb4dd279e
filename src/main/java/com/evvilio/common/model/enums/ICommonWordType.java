/*
 * Maps each word-category constant to an int code and a display label, with lookups in both
 * directions. getDescribeList reuses getDescribe(int) to turn a list of codes into labels,
 * skipping codes that have no constant.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum ICommonWordType {
    ClientWord(1,"客户词汇"),
    GoodsWord(2,"商品词汇"),
    NoteWord(3,"备注词汇"),
    DateWord(4,"日期词汇"),
    AutoRemoveWord(5,"自动去除词汇"),
    OrderNoteWord(6,"订单备注词汇");

    private int value;
    private String describe;

    ICommonWordType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Order follows declaration, so array index i holds the label of values()[i], not the label of
     * code i, since codes start at 1.
     */
    public static String[] getDescribeArray() {
        ICommonWordType[] values = values();
        String[] array = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = values[i].describe;
        }
        return array;
    }

    /**
     * A null list gives an empty list, and elements must be non-null because each is unboxed to
     * int. Unknown codes come back from getDescribe as null and are filtered out; e.g. [2, 0, 6]
     * yields the GoodsWord and OrderNoteWord labels.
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

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        ICommonWordType find = null;
        for (ICommonWordType item: values()) {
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

    public static Integer getValue(String describe) {
        ICommonWordType find = null;
        for (ICommonWordType item: values()) {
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
