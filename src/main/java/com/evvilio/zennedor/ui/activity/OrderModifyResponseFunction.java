/*
 * Passes each platform response to ReturnOrderDetailActivity.onOrderModified, together with the
 * order record and modify parameter captured at construction, then emits the same response. Any
 * exception from that call leaves apply and becomes a stream error instead of the response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class OrderModifyResponseFunction implements Function {
    private final OrderRecord order;
    private final EOrderModifyMchMixParam param;

    public OrderModifyResponseFunction(OrderRecord orderRecord, EOrderModifyMchMixParam eOrderModifyMchMixParam) {
        this.order = orderRecord;
        this.param = eOrderModifyMchMixParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        OrderRecord orderRecord = this.order;
        EOrderModifyMchMixParam eOrderModifyMchMixParam = this.param;
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) obj;
        ReturnOrderDetailActivity.onOrderModified(orderRecord, eOrderModifyMchMixParam, basePlatformResponse);
        return basePlatformResponse;
    }
}
