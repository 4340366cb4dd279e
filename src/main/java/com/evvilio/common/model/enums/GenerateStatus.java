/*
 * Three-valued enum pairing an Integer code with a label; its only lookup goes from label to
 * constant.
 */
package com.evvilio.common.model.enums;

public enum GenerateStatus {
    All(0,"全部"),
    AlreadyGenerated(1,"已生成"),
    NotGenerate(2,"未生成");

    private Integer value;
    private String describe;

    GenerateStatus(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Each label is tested by an explicit chain, so any constant added later needs its own branch
     * here; a null or unknown label returns null.
     */
    public static GenerateStatus getEnum(String describe) {
        if (All.describe.equals(describe)) {
            return All;
        } else if (AlreadyGenerated.describe.equals(describe)) {
            return AlreadyGenerated;
        } else if (NotGenerate.describe.equals(describe)) {
            return NotGenerate;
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
