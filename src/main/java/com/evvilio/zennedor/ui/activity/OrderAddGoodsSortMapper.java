/*
 * An RxJava mapper that passes the upstream Boolean, together with the held
 * EOrderModifyMchMixParam, to SortOrderAddGoodsActivity.applySortResult, then emits that param
 * instead of the Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class OrderAddGoodsSortMapper implements Function {
    private final EOrderModifyMchMixParam param;

    public OrderAddGoodsSortMapper(EOrderModifyMchMixParam eOrderModifyMchMixParam) {
        this.param = eOrderModifyMchMixParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        EOrderModifyMchMixParam param = this.param;
        SortOrderAddGoodsActivity.applySortResult(param, (Boolean) obj);
        return param;
    }
}
