/*
 * Maps completion-filter codes 0 to 2 to display labels and back.
 */
package com.evvilio.network.model.enums;

public enum CompleteStatus {
    All(0, "全部"),
    Completed(1, "已完成"),
    UnCompleted(2, "未完成"),
    ;
    private int value;
    private String describe;

    CompleteStatus(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public int getValue() { return value; }

    /**
     * An unknown code returns null.
     */
    public static String getDescribe(int value) {
        if (All.value == value) return All.describe;
        if (Completed.value == value) return Completed.describe;
        if (UnCompleted.value == value) return UnCompleted.describe;
        return null;
    }

    /**
     * An unmatched or null label falls back to All's value 0 rather than null, so this lookup
     * always returns a code.
     */
    public static Integer getValue(String describe) {
        if (All.describe.equals(describe)) return All.value;
        if (Completed.describe.equals(describe)) return Completed.value;
        if (UnCompleted.describe.equals(describe)) return UnCompleted.value;
        return CompleteStatus.All.value;
    }
}
