/*
 * Each separator constant carries an Integer code, a label, a regex that splits text into
 * statements and a delimiter string that joins them. Callers can pick a constant by code through
 * getEnum and then use getStatementBreakRegex and getDelimiter as a pair. Auto and NewLine hold
 * the same regex and delimiter and differ only in code and label.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum IStatementBreak {
    /**
     * Comma's class matches either a full-width or an ASCII comma, and Space's class matches a tab
     * or a space. Each regex matches a single character, so a run of separators counts as several
     * matches.
     */
    Auto(0,"自动", "[\r\n]","\n"),
    Comma(1,"逗号","[，,]",","),
    Space(2,"空格","[\t ]"," "),
    NewLine(3,"换行符","[\r\n]","\n");

    private Integer value;
    private String describe;
    private String statementBreakRegex;
    private String delimiter;

    /**
     * The shorter constructors leave statementBreakRegex and delimiter null, so both getters
     * return null for any constant built through them.
     */
    IStatementBreak(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    IStatementBreak(Integer value, String describe, String statementBreakRegex) {
        this.value = value;
        this.describe = describe;
        this.statementBreakRegex = statementBreakRegex;
    }

    IStatementBreak(Integer value, String describe, String statementBreakRegex, String delimiter) {
        this.value = value;
        this.describe = describe;
        this.statementBreakRegex = statementBreakRegex;
        this.delimiter = delimiter;
    }

    public static String[] getDescribeArray() {
        IStatementBreak[] statementBreaks = values();
        String[] array = new String[statementBreaks.length];
        for (int i = 0; i < statementBreaks.length; i++) {
            array[i] = statementBreaks[i].describe;
        }
        return array;
    }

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
     * Uses equals on the stored Integer, so a null code, or a code that has no constant, returns
     * null.
     */
    public static IStatementBreak getEnum(Integer value) {
        IStatementBreak find = null;
        for (IStatementBreak item : values()) {
            if (item.value.equals(value)) {
                find = item;
                break;
            }
        }
        return find;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getDescribe() {
        return describe;
    }

    public String getStatementBreakRegex() {
        return statementBreakRegex;
    }

    public Integer getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        IStatementBreak find = null;
        for (IStatementBreak item: values()) {
            // Comparing an Integer with an int unboxes item.value, so this is a numeric
            // comparison, not an identity check.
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
        IStatementBreak find = null;
        for (IStatementBreak item: values()) {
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
