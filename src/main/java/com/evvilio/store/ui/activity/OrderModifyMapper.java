/*
 * RxJava Function that holds an order record and a modify parameter given at construction. Each
 * apply passes both, together with the incoming response, to
 * BatchPurchaseOrderDetailActivity.access$11500. It then returns the same response object, so
 * downstream steps receive it unchanged apart from whatever that call did to it.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class OrderModifyMapper implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final EOrderModifyMchMixParam modifyParam;
    private final OrderRecord orderRecord;

    public OrderModifyMapper(OrderRecord orderRecord, EOrderModifyMchMixParam modifyParam) {
        this.orderRecord = orderRecord;
        this.modifyParam = modifyParam;
    }

    @Override
    public final BasePlatformResponse apply(BasePlatformResponse orderResponse) throws Exception {
        BatchPurchaseOrderDetailActivity.access$11500(this.orderRecord, this.modifyParam, orderResponse);
        return orderResponse;
    }
}
