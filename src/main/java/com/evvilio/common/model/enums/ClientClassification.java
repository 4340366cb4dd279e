/*
 * Two-way mapping between a client filter's numeric code and its display label, with both lookups
 * written as explicit checks of the two constants instead of a loop.
 */
package com.evvilio.common.model.enums;

public enum ClientClassification {
    ClientAlreadyOrdered(0, "已下单客户"),
    AllClient(1, "全部客户");

    private int value;
    private String describe;

    ClientClassification(int value, String describe){
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe(){
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 returns null; because this method does not iterate values(), a
     * new constant also needs its own branch here.
     */
    public static String getDescribe(int value){
        if(ClientAlreadyOrdered.value == value){
            return ClientAlreadyOrdered.describe;
        } else if(AllClient.value == value){
            return AllClient.describe;
        } else {
            return null;
        }
    }

    public static Integer getValue(String describe){
        if(ClientAlreadyOrdered.describe.equals(describe)){
            return ClientAlreadyOrdered.value;
        } else if(AllClient.describe.equals(describe)){
            return AllClient.value;
        } else {
            return null;
        }
    }
}
