/*
 * Column headings for the customer list, holding the same six string fields as
 * CustomerListPrintItem.
 */
package com.evvilio.network.response.data;

public class CustomerListPrintTitle {
    public String lineNumber;
    public String customerName;
    public String customerPhone;
    public String outstandingAmount;
    public String settlementType;
    public String receivePaymentTime;

    public CustomerListPrintTitle(){}
    public CustomerListPrintTitle(String lineNumber, String customerName, String customerPhone, String outstandingAmount, String settlementType, String receivePaymentTime) {
        this.lineNumber = lineNumber;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.outstandingAmount = outstandingAmount;
        this.settlementType=settlementType;
        this.receivePaymentTime=receivePaymentTime;
    }

    /**
     * Uses the same six-position order as CustomerListPrintItem.getArray, so heading i sits above
     * row value i and width i. Changing one order without the other misaligns the columns.
     */
    public String[] getArray() {
        return new String[]{this.lineNumber,this.customerName,this.customerPhone,this.outstandingAmount,this.settlementType,this.receivePaymentTime};
    }
}
