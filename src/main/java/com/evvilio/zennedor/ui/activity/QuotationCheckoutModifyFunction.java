/*
 * Map step over a BasePlatformResponse. The order id, modify param and OrderRecord captured at
 * construction go, together with the response, to QuotationAddCheckoutActivity.access$30900, and
 * then the response is emitted unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class QuotationCheckoutModifyFunction implements Function {
    private final Long orderId;
    private final EOrderModifyMchMixParam param;
    private final OrderRecord order;

    public QuotationCheckoutModifyFunction(Long orderId, EOrderModifyMchMixParam param, OrderRecord order) {
        this.orderId = orderId;
        this.param = param;
        this.order = order;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        // If the emission is not a BasePlatformResponse, the cast throws ClassCastException.
        // RxJava delivers that to the subscriber as an error.
        BasePlatformResponse response = (BasePlatformResponse) packet;
        QuotationAddCheckoutActivity.access$30900(orderId, param, order, response);
        // The response, not any of the captured values, goes downstream, so later steps still see
        // the server reply.
        return response;
    }
}
