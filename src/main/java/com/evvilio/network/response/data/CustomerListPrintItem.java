/*
 * One printable customer row as six strings. getArray flattens them into column order, and
 * SixItemWidth holds one int per column in that same order, so text and width line up by index.
 */
package com.evvilio.network.response.data;

public class CustomerListPrintItem {
    public String lineNumber;
    public String customerName;
    public String customerPhone;
    public String outstandingAmount;
    public String settlementType;
    public String receivePaymentTime;

    public CustomerListPrintItem(){}
    public CustomerListPrintItem(String lineNumber, String customerName, String customerPhone, String outstandingAmount,String settlementType,String receivePaymentTime) {
        this.lineNumber = lineNumber;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.outstandingAmount = outstandingAmount;
        this.settlementType=settlementType;
        this.receivePaymentTime=receivePaymentTime;
    }

    /**
     * Order is lineNumber, customerName, customerPhone, outstandingAmount, settlementType,
     * receivePaymentTime; a null field stays a null entry.
     */
    public String[] getArray() {
        return new String[]{this.lineNumber,this.customerName,this.customerPhone,this.outstandingAmount,this.settlementType,this.receivePaymentTime};
    }

    public static class SixItemWidth {
        public int lineNumber, customerName, customerPhone, outstandingAmount,settlementType,receivePaymentTime;

        public SixItemWidth(int lineNumber, int customerName, int customerPhone, int outstandingAmount,int settlementType,int receivePaymentTime) {
            this.lineNumber = lineNumber;
            this.customerName = customerName;
            this.customerPhone = customerPhone;
            this.outstandingAmount = outstandingAmount;
            this.settlementType = settlementType;
            this.receivePaymentTime = receivePaymentTime;
        }

        /**
         * Matches the outer getArray order, so for new SixItemWidth(4, 12, 11, 8, 6, 10) the width
         * at index 2, which is 11, belongs to customerPhone.
         */
        public int[] getArray() {
            return new int[]{lineNumber, customerName, customerPhone, outstandingAmount,settlementType,receivePaymentTime};
        }
    }
}
