/*
 * Mapper bound to one order and its modify parameters. Each emitted value is cast to
 * BasePlatformResponse and handed, with the captured order and param, to
 * SalesOrderDetailActivity.onModifyResponse. The same response object is then emitted downstream.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class SalesOrderDetailMapper implements Function {
    private final OrderRecord order;
    private final EOrderModifyMchMixParam param;

    public SalesOrderDetailMapper(OrderRecord order, EOrderModifyMchMixParam param) {
        this.order = order;
        this.param = param;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        OrderRecord order = this.order;
        EOrderModifyMchMixParam param = this.param;
        BasePlatformResponse response = (BasePlatformResponse) obj;
        SalesOrderDetailActivity.onModifyResponse(order, param, response);
        return response;
    }
}
