/*
 * Passes each platform response, with the modify parameter captured at construction, to
 * SalesOrderDetailActivity.onSalesOrderModified and emits the same response unchanged. An
 * exception from that call leaves apply and becomes a stream error instead of the response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class SalesOrderModifyResponseFunction implements Function {
    private final EOrderModifyMchMixParam param;

    public SalesOrderModifyResponseFunction(EOrderModifyMchMixParam eOrderModifyMchMixParam) {
        this.param = eOrderModifyMchMixParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        EOrderModifyMchMixParam eOrderModifyMchMixParam = this.param;
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) obj;
        SalesOrderDetailActivity.onSalesOrderModified(eOrderModifyMchMixParam, basePlatformResponse);
        return basePlatformResponse;
    }
}
