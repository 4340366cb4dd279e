/*
 * Models the goods grade with codes 0, 1 and 2 and their labels, stored as boxed Integer codes.
 */
package com.evvilio.network.model.enums;

public enum GoodsGrade {
    Genuine(0, "正品"),
    Defective(1, "次品"),
    All(2, "全部"),
    ;
    private Integer value;
    private String describe;

    GoodsGrade(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() { return describe; }

    public Integer getValue() { return value; }

    /**
     * Uses equals on the boxed code, so a null argument returns null. Only Genuine and Defective
     * are checked, so code 2 also returns null.
     */
    public static String getDescribe(Integer value) {
        if (Genuine.value.equals(value)) return Genuine.describe;
        if (Defective.value.equals(value)) return Defective.describe;
        return null;
    }

    /**
     * Only the Genuine and Defective labels map to a code; All's label gives null.
     */
    public static Integer getValue(String describe) {
        if (Genuine.describe.equals(describe)) return Genuine.value;
        if (Defective.describe.equals(describe)) return Defective.value;
        return null;
    }
}
