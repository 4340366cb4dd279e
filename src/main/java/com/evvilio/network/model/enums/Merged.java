/*
 * Models the merge choice, with NotMerged as code 1 and Merged as code 2. It offers code/label
 * conversion, a label array, lookup by constant name, and conversion of a label list into distinct
 * codes. Lookups return null when nothing matches.
 */
package com.evvilio.network.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum Merged {
    NotMerged(1, "不合并"),
    Merged(2, "合并"),
    ;
    private Integer value;
    private String describe;

    Merged(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public Integer getValue() { return value; }

    /**
     * Finds the first constant with an equal code, then returns its label; a null or unknown code
     * leaves type null and returns null.
     */
    public static String getDescribe(Integer value) {
        Merged type = null;
        for (Merged t : Merged.values()) {
            if(t.value.equals(value)) {
                type = t;
                break;
            }
        }

        if(type != null) return type.getDescribe();
        return null;
    }

    /**
     * Uses the same two-step scan keyed on the label; a null describe matches nothing, because
     * equals is called on each stored label.
     */
    public static Integer getValue(String describe) {
        Merged type = null;
        for (Merged t : Merged.values()) {
            if(t.describe.equals(describe)) {
                type = t;
                break;
            }
        }

        if(type != null) return type.getValue();
        return null;
    }

    /**
     * Returns labels in declaration order: NotMerged first, then Merged.
     */
    public static String[] getDescribeArray() {
        Merged[] mergeds = Merged.values();
        String[] strings = new String[mergeds.length];
        for(int i=0;i<mergeds.length;i++) strings[i] = mergeds[i].describe;
        return strings;
    }

    public static Merged getEnumByName(String name) {
        for (Merged type : Merged.values()) {
            if(type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * A null list gives null. Otherwise unmatched labels are skipped and each code appears once;
     * for example, the Merged label twice gives [2].
     */
    public static List<Integer> getValueList(List<String> describeList) {
        if(describeList == null) return null;
        List<Integer> list = new ArrayList<>();
        for(String describe : describeList) {
            Integer value = Merged.getValue(describe);
                 if(value != null && ! list.contains(value)) list.add(value);
        }
        return list;
    }
}
