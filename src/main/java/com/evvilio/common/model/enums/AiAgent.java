/*
 * Two AI agent categories, general and fresh produce, with codes 0 and 1. getEnum returns null on
 * a miss, while the describe and value lookups fall back to a default supplied by the caller.
 */
package com.evvilio.common.model.enums;

public enum AiAgent {
    General  ("通用类", 0),
    Fresh    ("生鲜类", 1),
    ;

    private String describe;
    private int value;

    /**
     * The label comes before the code here, the reverse of the other enums.
     */
    AiAgent(String describe, int value) {
        this.describe = describe;
        this.value = value;
    }

    public static String[] getDescribeArray() {
        AiAgent[] values = AiAgent.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].describe;
        }
        return names;
    }

    public static AiAgent getEnum(int value) {
        for (AiAgent item : AiAgent.values()) {
            if (item.value == value) return item;
        }
        return null; // 未找到
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code returns the fallback; for example, getDescribe(5, "x") returns "x".
     */
    public static String getDescribe(int value, String defaultDescribe) {
        for (AiAgent item : AiAgent.values()) {
            if (item.value == value) return item.getDescribe();
        }
        return defaultDescribe; // 未找到
    }

    /**
     * Never returns null: a miss boxes defaultValue.
     */
    public static Integer getValue(String describe, int defaultValue) {
        for (AiAgent item : AiAgent.values()) {
            if (item.describe.equals(describe)) return item.getValue();
        }
        return defaultValue; // 未找到
    }
}
