/*
 * Holds a single seller filter option, All, with code 0 and its label.
 */
package com.evvilio.common.model.enums;

public enum Seller {

    All(0,"全部");
    private int value;

    private String describe;

    Seller(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only code 0 has a label; other codes give null.
     */
    public static String getDescribe(int value){
        if(Seller.All.value == value){
            return Seller.All.describe;
        }
        return null;
    }

    /**
     * Any label, matching or not, returns 0, since both paths give All's code.
     */
    public static Integer getValue(String describe){
        if(Seller.All.describe.equals(describe)){
            return Seller.All.value;
        }
        return Seller.All.value;
    }
}
