/*
 * Holds a row of three text sections with optional overflowMode and TableListCheckable settings,
 * which are only stored here. The constructors differ only in which of those two extras they set,
 * leaving the other at false or null.
 */
package com.evvilio.network.response.data;

public class OrderPrintThreeItem {


    public boolean overflowMode;

    public String section1;

    public String section2;

    public String section3;


    public TableListCheckable tableListCheckable;

    public OrderPrintThreeItem() {
    }

    public OrderPrintThreeItem(String section1, String section2, String section3) {
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
    }

    public OrderPrintThreeItem(String section1, String section2, String section3, boolean overflowMode) {
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.overflowMode = overflowMode;
    }

    public OrderPrintThreeItem(String section1, String section2, String section3, TableListCheckable tableListCheckable) {
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.tableListCheckable = tableListCheckable;
    }

    /**
     * Returns a new array on each call, in section1, section2, section3 order; null sections stay
     * null in the array.
     */
    public String[] getStringArray(){
        return new String[]{section1,section2,section3};
    }
}
