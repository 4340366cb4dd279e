package com.evvilio.supplyhk.model;

import com.evvilio.network.api.bean.OrderRecord;

/**
 * One order record as a row of a date-grouped list: orderNo carries the date header of the first
 * row of a day (null for the other rows), address the remark line under it.
 */
public class OrderAddressHolder {
    public OrderRecord order;
    public String orderNo;
    public String address;

    public OrderAddressHolder(OrderRecord order) {
        this.order = order;
    }
}
