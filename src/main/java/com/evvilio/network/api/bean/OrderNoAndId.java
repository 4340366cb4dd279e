/*
 * Gson bean pairing an order's oid with its number, read from JSON key order_no, and a serial.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;

public class OrderNoAndId {

    public String oid;

    @SerializedName(value = "order_no")
    public String orderNo;

    public Integer serial;

}
