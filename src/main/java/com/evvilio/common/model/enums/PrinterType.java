/*
 * Enumerates printer connection types, each with an int code, a label and a flag for whether A4
 * portrait printing is possible, which every constant here sets to false. Lookups by label fall
 * back to NONE (getEnum) or NONE's code 0 (getValue), while lookup by code returns null when
 * unmatched. The three static lookups therefore differ in how they handle unknown input.
 * getDescribeArray gives labels in declaration order, matching values() index for index.
 */
package com.evvilio.common.model.enums;

public enum PrinterType {

    NONE(0, "", false),
    NetWork(1, "网络", false),
    BlueTooth(2, "蓝牙", false),
    USB(3, "USB", false),
    LocalPrintService(4,"本地打印服务",false);

    private int value;

    private String describe;//描述

    /**
     * Read through isCanPrintA4Vertical; every constant passes false.
     */
    private boolean canPrintA4Vertical;//是否可以打印A4竖版
    PrinterType(int value, String describe, boolean canPrintA4Vertical) {
        this.value = value;
        this.describe = describe;
        this.canPrintA4Vertical = canPrintA4Vertical;
    }

    /**
     * Index i equals the constant's ordinal, and since codes here run 0 to 4 in declaration order,
     * index i also equals its code.
     */
    public static String[] getDescribeArray() {
        PrinterType[] values = PrinterType.values();

        String[] describes = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describes[i] = values[i].describe;
        }
        return describes;
    }

    /**
     * Never returns null: an unmatched or null label yields NONE.
     */
    public static PrinterType getEnum(String describe) {
        if (PrinterType.NONE.describe.equals(describe)) {
            return PrinterType.NONE;
        }
        if (PrinterType.NetWork.describe.equals(describe)) {
            return PrinterType.NetWork;
        }
        if (PrinterType.BlueTooth.describe.equals(describe)) {
            return PrinterType.BlueTooth;
        }
        if (PrinterType.USB.describe.equals(describe)) {
            return PrinterType.USB;
        }
        if (PrinterType.LocalPrintService.describe.equals(describe)) {
            return PrinterType.LocalPrintService;
        }
        return PrinterType.NONE;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public boolean isCanPrintA4Vertical() {
        return canPrintA4Vertical;
    }

    /**
     * Unlike getEnum and getValue, this returns null for an unknown code such as 9, not NONE's
     * label.
     */
    public static String getDescribe(int value){
        if(PrinterType.NONE.value == value){
            return PrinterType.NONE.describe;
        }
        if(PrinterType.NetWork.value == value){
            return PrinterType.NetWork.describe;
        }
        if(PrinterType.BlueTooth.value == value){
            return PrinterType.BlueTooth.describe;
        }

        if(PrinterType.USB.value == value){
            return PrinterType.USB.describe;
        }

        if(PrinterType.LocalPrintService.value == value){
            return PrinterType.LocalPrintService.describe;
        }
        return null;
    }

    public static Integer getValue(String describe){
        if(PrinterType.NONE.describe.equals(describe)){
            return PrinterType.NONE.value;
        }
        if(PrinterType.NetWork.describe.equals(describe)){
            return PrinterType.NetWork.value;
        }
        if(PrinterType.BlueTooth.describe.equals(describe)){
            return PrinterType.BlueTooth.value;
        }

        if(PrinterType.USB.describe.equals(describe)){
            return PrinterType.USB.value;
        }

        if(PrinterType.LocalPrintService.describe.equals(describe)){
            return PrinterType.LocalPrintService.value;
        }
        // Unmatched labels map to 0, the same code as NONE, so callers cannot tell a miss from an
        // explicit NONE.
        return PrinterType.NONE.value;
    }
}
