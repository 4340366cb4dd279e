/*
 * Pairs the create-order params and response, or a throwable, with the parsed delivery order they
 * belong to.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.DCreateOrderMchMixParam;

public class IntelliRecognizeParamResponse {
    public DCreateOrderMchMixParam param;
    public CreateorderMinusResponse response;
    public Throwable throwable;
    public ParsedDeliveryOrder sortOrder;
}
