/*
 * Groups one standalone order's request parameters, the server's response, the supplier group it
 * came from, and any failure raised.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.CreateOrderMchMixParam;

/**
 * 用来存放单独下单信息
 */

public class IntelliPurchaseParamResponse {
    public CreateOrderMchMixParam param;
    public CreateorderMinusResponse response;
    public IntelliPurchaseStaItem staItem;
    public Throwable throwable;
}
