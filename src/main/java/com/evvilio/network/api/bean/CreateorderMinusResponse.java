/*
 * Adds an Integer serial field to the oid and orderNo fields inherited from CreateOrderResponse.
 */
package com.evvilio.network.api.bean;

public class CreateorderMinusResponse extends CreateOrderResponse {
    public Integer serial;
}
