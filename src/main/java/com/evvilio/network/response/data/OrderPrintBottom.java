/*
 * Plain holder of string values for an order's totals, debts and note, plus an order type and a
 * turnover-box flag. It has no behaviour, so every amount arrives already formatted as text.
 */
package com.evvilio.network.response.data;

public class OrderPrintBottom {

    public String historicalDebt;

    public String receivable;

    public String deposit;

    public String actualPaid;

    public String debt;

    public String payable;

    public String received;

    public String debtTotal;

    public String debtReturn;

    public String note;

    public String debtActual;

    public String biller;

    public int orderType;

    public String orderActualMoneyCapital;//大写的实收金额合计


    public String orderActualMoney;//实收金额
    public boolean turnoverBoxMode;
}
