/*
 * Holds one order's daily-report state: the order id used as its key, the order date string and a
 * three-state flag saying whether the order was checked for the daily report.
 */
package com.evvilio.zennedor.model;

/**
 * 日记日报需要的一些东西
 */
public class DailyOrderIdSomeThing {
    public String orderId;
    /**
     * 订单日期
     */
    public String date;
    /**
     * 日报是否勾选
     */
    public Boolean dailyChecked;

    public DailyOrderIdSomeThing(String orderId, String date, Boolean dailyChecked) {
        this.orderId = orderId;
        this.date = date;
        this.dailyChecked = dailyChecked;
    }

    public DailyOrderIdSomeThing() {
    }

    /**
     * A null result means no choice was recorded, and DailyGPT then treats the order as checked.
     */
    public Boolean getDailyChecked() {
        return this.dailyChecked;
    }

    public String getDate() {
        return this.date;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setDailyChecked(Boolean dailyChecked) {
        this.dailyChecked = dailyChecked;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
