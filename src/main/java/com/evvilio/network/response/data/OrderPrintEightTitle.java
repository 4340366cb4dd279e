/*
 * Holds the text cells of a printed goods row. The eight-argument constructor fills every field
 * except specification, which stays null unless assigned directly.
 */
package com.evvilio.network.response.data;

public class OrderPrintEightTitle {

    public String goodsName;

    public String unit;

    public String specification;

    public String note;

    public String lineNumber;

    public String price;

    public String number;

    public String amount;
    public String netWeight;//净重


    public OrderPrintEightTitle() {
    }

    /**
     * Parameter order (line, name, number, unit, price, net weight, amount, note) differs from
     * field order, so callers must pass values in this sequence.
     */
    public OrderPrintEightTitle(String lineNumber, String goodsName, String number, String unit, String price, String netWeight, String amount, String note) {
        this.lineNumber = lineNumber;
        this.goodsName = goodsName;
        this.number = number;
        this.unit = unit;
        this.price = price;
        this.netWeight = netWeight;
        this.amount = amount;
        this.note = note;
    }
}
