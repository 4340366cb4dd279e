/*
 * Wraps a single float price set through the constructor.
 */
package com.evvilio.network.param;

public class UseTicketParam {
    public float price;

    public UseTicketParam(float price) {
        this.price = price;
    }
}
