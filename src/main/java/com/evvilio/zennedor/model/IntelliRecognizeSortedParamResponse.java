/*
 * Pairs the create-order params and response, or a throwable, with the sorted order they belong
 * to.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.CreateOrderMchMixParam;

public class IntelliRecognizeSortedParamResponse {
    public CreateOrderMchMixParam param;
    public CreateorderMinusResponse response;
    public Throwable throwable;
    public ParsedSortedOrder sortOrder;
}
