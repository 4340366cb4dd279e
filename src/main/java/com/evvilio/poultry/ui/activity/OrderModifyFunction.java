package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

/**
 * Passes the response through unchanged after handing it, together with the order and param fixed
 * at construction, to updateLocalOrder. Upstream must emit a BasePlatformResponse, otherwise the cast
 * throws.
 */
public final class OrderModifyFunction implements Function {
    private final OrderRecord orderRecord;
    private final EOrderModifyMchMixParam modifyParam;

    public OrderModifyFunction(OrderRecord orderRecord, EOrderModifyMchMixParam modifyParam) {
        this.orderRecord = orderRecord;
        this.modifyParam = modifyParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) obj;
        InventoryCountDetailActivity.updateLocalOrder(this.orderRecord, this.modifyParam, response);
        return response;
    }
}
