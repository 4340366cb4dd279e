/*
 * Holds one order's heading data: its number, time, backing OrderRecord and a list of colored
 * status labels that addOrderStatus appends to. Callers set the other public fields directly.
 * Equality and hashing cover every field, including the label list.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class OrderTitle {
    public  String name;
    /**
     * Starts empty in the constructor, and each addOrderStatus call appends one label. Call order
     * therefore sets label order, which equals and hashCode both see.
     */
    public  List<ColorLabel> orderStatus;
    public  String orderNumber;
    public  String orderTime;
    public  String amountOwed;
    public  String serialNumber;
    public  OrderRecord orderRecord;
    /**
     * name, amountOwed and serialNumber stay null here until a caller assigns them.
     */
    public  OrderTitle(String orderNumber, String orderTime, OrderRecord orderRecord) {
        this.orderNumber = orderNumber;
        this.orderTime = orderTime;
        this.orderRecord=orderRecord;
        orderStatus = new ArrayList<>();
    }
    public void addOrderStatus(String s,int color){
        orderStatus.add(new ColorLabel(s,color));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // an OrderTitle.
        if (o == null || OrderTitle.class !=  o.getClass()) return false;

        OrderTitle that = (OrderTitle) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (orderStatus != null ? !orderStatus.equals(that.orderStatus) : that.orderStatus != null) return false;
        if (orderNumber != null ? !orderNumber.equals(that.orderNumber) : that.orderNumber != null) return false;
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null) return false;
        if (amountOwed != null ? !amountOwed.equals(that.amountOwed) : that.amountOwed != null) return false;
        if (serialNumber != null ? !serialNumber.equals(that.serialNumber) : that.serialNumber != null) return false;
        return orderRecord != null ? orderRecord.equals(that.orderRecord) : that.orderRecord == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain, with null fields adding 0, over the same fields
        // equals checks. Adding a status label changes the result, so an instance inside a
        // hash-based collection should not get new labels while it is stored there.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (orderStatus != null ? orderStatus.hashCode() : 0);
        result = 31 * result + (orderNumber != null ? orderNumber.hashCode() : 0);
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (amountOwed != null ? amountOwed.hashCode() : 0);
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (orderRecord != null ? orderRecord.hashCode() : 0);
        return result;
    }
}
