/*
 * Lists print status filter values with codes from -1 to 2 and labels; getEnum looks a constant up
 * by its label, not its name or code, and returns null if none matches.
 */
package com.evvilio.common.model.enums;

public enum PrintStatus {

    /**
     * Code -1 belongs to All, keeping it outside the 0..2 range of the other constants.
     */
    All(-1,"全部"),
    UnPrint(0,"未打印"),
    Printing(1,"打印中"),
    Printed(2,"已打印");

    private Integer value;

    private String describe;

    PrintStatus(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static PrintStatus getEnum(String name) {
        for (PrintStatus printStatus : PrintStatus.values()) {
            if (printStatus.describe.equals(name)) {
                return printStatus;
            }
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
