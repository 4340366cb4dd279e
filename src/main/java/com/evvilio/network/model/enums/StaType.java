/*
 * Maps its two constants, codes 0 and 1, to labels and back. Unknown input gives null in both
 * directions, and the label lookup also returns null for null text.
 */
package com.evvilio.network.model.enums;

public enum StaType {
    ByClient(0,"按客户"),
    ByCorrespondenceUnit(1,"按往来单位"),
    ;

    private int value;
    private String describe;
    StaType(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
    public int getValue() {
        return value;
    }

    public static String getDescribe(int value){
        if(StaType.ByClient.value == value){
            return StaType.ByClient.describe;
        }else if(StaType.ByCorrespondenceUnit.value == value){
            return StaType.ByCorrespondenceUnit.describe;
        }
        return null;
    }

    /**
     * Returns a boxed Integer so that an unmatched label can give null, even though the field is
     * an int.
     */
    public static Integer getValue(String describe){
        if(StaType.ByClient.describe.equals(describe)){
            return StaType.ByClient.getValue();
        }else if(StaType.ByCorrespondenceUnit.describe.equals(describe)){
            return StaType.ByCorrespondenceUnit.getValue();
        }
        return null;
    }
}
