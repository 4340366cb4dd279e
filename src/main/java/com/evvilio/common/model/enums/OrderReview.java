/*
 * A review-status filter with three entries, codes 0 to 2. The only lookup is by label: it tests
 * each constant in turn, and unknown or null text returns null.
 */
package com.evvilio.common.model.enums;

/**
 * 单据审核
 */
public enum OrderReview {

    All(0, "全部"),
    Pending(1, "待审核"),
    Audited(2, "已审核");
    private Integer value;
    private String describe;

    OrderReview(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static OrderReview getEnum(String describe) {
        if (All.describe.equals(describe)) {
            return All;
        }
        if (Pending.describe.equals(describe)) {
            return Pending;
        }
        if (Audited.describe.equals(describe)) {
            return Audited;
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }
}
