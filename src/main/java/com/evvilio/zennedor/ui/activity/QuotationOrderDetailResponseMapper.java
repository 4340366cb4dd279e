/*
 * Captures an order record and a modify param. For each emitted BasePlatformResponse it calls
 * QuotationOrderDetailActivity.handleDetailResponse with both and the response, then emits that
 * response. Any exception thrown there propagates out of apply and ends the stream with an error.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class QuotationOrderDetailResponseMapper implements Function {

    private final OrderRecord mOrderRecord;
    private final EOrderModifyMchMixParam mParam;

    public QuotationOrderDetailResponseMapper(OrderRecord orderRecord, EOrderModifyMchMixParam param) {
        mOrderRecord = orderRecord;
        mParam = param;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) o1;
        QuotationOrderDetailActivity.handleDetailResponse(mOrderRecord, mParam, response);
        return response;
    }
}
