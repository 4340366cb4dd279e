/*
 * Pairs each department constant with a display label and a string code, and converts between
 * constant, code and label by a linear scan over values(). Each lookup compares the stored field
 * with equals, so a null argument finds nothing: getEnum then returns null, while the two static
 * getters return the caller's default.
 */
package com.evvilio.common.model.enums;

public enum DepartmentType {

    FreshDepartment("生鲜部门","1"),
    ProcessingDepartment("加工部门","2"),
    SalesDepartment("销售部门","3"),
    SlaughterDepartment("屠宰车间","4");

    private String describe;
    private String value;

    DepartmentType(String describe, String value) {
        this.describe = describe;
        this.value = value;
    }

    /**
     * Labels come out in declaration order, so index i of the array is the label of values()[i]
     * and can map a picker position back to a constant.
     */
    public static String[] getDescribeArray() {
        DepartmentType[] departmentType = values();
        String[] array = new String[departmentType.length];
        for (int i = 0; i < departmentType.length; i++) {
            array[i] = departmentType[i].describe;
        }
        return array;
    }

    public static DepartmentType getEnum(String value) {
        DepartmentType find = null;
        for (DepartmentType item : values()) {
            if (item.value.equals(value)) {
                find = item;
                break;
            }
        }
        return find;
    }

    public String getDescribe() {
        return describe;
    }

    public String getValue() {
        return value;
    }

    /**
     * Converts a code to a label; e.g. getDescribe("3", "?") returns the SalesDepartment label,
     * while getDescribe("9", "?") returns "?".
     */
    public static String getDescribe(String value,String defaultValue) {
        DepartmentType find = null;
        for (DepartmentType item: DepartmentType.values()) {
            if (item.getValue().equals(value)) {
                find = item;
                break;
            }
        }
        return find != null ? find.getDescribe() : defaultValue;
    }

    public static String getValue(String describe,String defaultValue) {
        DepartmentType find = null;
        for (DepartmentType item: DepartmentType.values()) {
            if (item.getDescribe().equals(describe)) {
                find = item;
                break;
            }
        }
        return find != null ? find.getValue() : defaultValue;
    }
}
