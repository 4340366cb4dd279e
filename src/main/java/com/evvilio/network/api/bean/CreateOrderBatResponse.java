/*
 * Holds the Gson-deserialized order-creation response with an oid string and an order_no string;
 * this class has the same fields as CreateOrderResponse.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

public class CreateOrderBatResponse extends OriginPlatformResponse {

    public String oid;

    @SerializedName("order_no")
    public String orderNo;

    public CreateOrderBatResponse() {
    }

    public String getOrderNo() {
        return orderNo;
    }
}
