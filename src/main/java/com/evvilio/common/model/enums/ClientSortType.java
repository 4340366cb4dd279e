/*
 * Maps ByClient and ByRoute to the codes 0 and 1 and to their display labels, converting in either
 * direction by comparing each constant directly.
 */
package com.evvilio.common.model.enums;

public enum ClientSortType {
    ByClient(0, "按客户"),
    ByRoute(1, "按线路");

    private int value;
    private String describe;

    ClientSortType(int value, String describe){
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe(){
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value){
        if(ByClient.value == value){
            return ByClient.describe;
        } else if(ByRoute.value == value){
            return ByRoute.describe;
        } else {
            return null;
        }
    }

    /**
     * Exact label match only; null or unknown labels return null, and a new constant needs a new
     * branch here as well as in getDescribe(int).
     */
    public static Integer getValue(String describe){
        if(ByClient.describe.equals(describe)){
            return ByClient.value;
        } else if(ByRoute.describe.equals(describe)){
            return ByRoute.value;
        } else {
            return null;
        }
    }
}
