/*
 * Horizontal (0) and vertical (1) arrangement, with their Chinese labels. Lookups convert between
 * code, label and constant, and return null when nothing matches.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum ArrangementMode {
    Horizontal             (0, "横向"),
    Vertical               (1, "纵向"),
    ;

    private int value;
    private String describe;

    ArrangementMode(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        ArrangementMode[] values = ArrangementMode.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].describe;
        }
        return names;
    }

    /**
     * A null list yields an empty list, and unknown codes are skipped. A null element would throw
     * when unboxed for getDescribe(int).
     */
    public static List<String> getDescribeList(List<Integer> valueList) {
        List<String> resList = new ArrayList<>();
        if (valueList != null) {
            for (Integer value : valueList) {
                String describe = getDescribe(value);
                if (!TextUtils.isEmpty(describe))
                    resList.add(describe);
            }
        }
        return resList;
    }

    /**
     * Finds the constant by its label, not by its code, using exact, case-sensitive matching.
     */
    public static ArrangementMode getEnum(String describe) {
        for (ArrangementMode item : ArrangementMode.values()) {
            if (item.describe.equals(describe)) return item;
        }
        return null; // 未找到
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        for (ArrangementMode item : ArrangementMode.values()) {
            if (item.value == value) return item.getDescribe();
        }
        return null; // 未找到
    }

    /**
     * Returns a boxed Integer so that null can signal an unknown label.
     */
    public static Integer getValue(String describe) {
        for (ArrangementMode item : ArrangementMode.values()) {
            if (item.describe.equals(describe)) return item.getValue();
        }
        return null; // 未找到
    }
}
