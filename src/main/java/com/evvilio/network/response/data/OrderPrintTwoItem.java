/*
 * Holds a row of two text sections, each with a checked flag. No constructor sets these flags, so
 * both start false.
 */
package com.evvilio.network.response.data;

public class OrderPrintTwoItem {


    public boolean section1Checked;

    public boolean section2Checked;


    public String section1;

    public String section2;

    public OrderPrintTwoItem() {
    }

    public OrderPrintTwoItem(String section1, String section2) {
        this.section1 = section1;
        this.section2 = section2;
    }

    /**
     * Returns a new array on each call, section1 then section2.
     */
    public String[] getStringArray(){
        return new String[]{section1,section2};
    }
}
