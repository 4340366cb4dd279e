/*
 * Holds ten text cells for a printed goods row with box and weight columns; its only constructor
 * sets all ten fields.
 */
package com.evvilio.network.response.data;

public class OrderPrintTenTitle {

    public String number;

    public String price;

    public String netWeight;

    public String boxWeight;

    public String amount;

    public String lineNumber;

    public String goodsName;

    public String unit;

    public String boxNumber;

    public String note;



    /**
     * Arguments follow column order (line, name, box count, price, unit, number, box weight, net
     * weight, amount, note), not field order. Swapping two strings still compiles but puts the
     * values in the wrong columns.
     */
    public OrderPrintTenTitle(String lineNumber, String goodsName, String boxNumber, String price, String unit, String number, String boxWeight, String netWeight, String amount, String note) {
        this.lineNumber = lineNumber;
        this.goodsName = goodsName;
        this.boxNumber = boxNumber;
        this.price = price;
        this.unit = unit;
        this.number = number;
        this.boxWeight = boxWeight;
        this.netWeight = netWeight;
        this.amount = amount;
        this.note = note;
    }
}
