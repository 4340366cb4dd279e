package com.evvilio.aquaticproductdistribution.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

/**
 * Passes each response, with the captured order and param, to applyOrderModify and re-emits
 * that same response. An exception thrown there turns into a stream error.
 */
public final class OrderModifyFunction implements Function<BasePlatformResponse, BasePlatformResponse> {
    private final OrderRecord order;
    private final EOrderModifyMchMixParam param;

    public OrderModifyFunction(OrderRecord orderRecord, EOrderModifyMchMixParam eOrderModifyMchMixParam) {
        this.order = orderRecord;
        this.param = eOrderModifyMchMixParam;
    }

    @Override
    public BasePlatformResponse apply(BasePlatformResponse basePlatformResponse) throws Exception {
        OrderRecord orderRecord = this.order;
        EOrderModifyMchMixParam eOrderModifyMchMixParam = this.param;
        BasePlatformResponse response = basePlatformResponse;
        DailyProfitTableOrderDetailActivity.applyOrderModify(orderRecord, eOrderModifyMchMixParam, response);
        return response;
    }
}
