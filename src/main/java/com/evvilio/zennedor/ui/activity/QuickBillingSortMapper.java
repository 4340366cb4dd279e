/*
 * An RxJava mapper that passes the upstream Boolean, together with the held
 * OrderModifyMchMixParam, to QuickBillingReplaceSortActivity.applySortResult, then emits that
 * param instead of the Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.param.OrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class QuickBillingSortMapper implements Function {
    private final OrderModifyMchMixParam param;

    public QuickBillingSortMapper(OrderModifyMchMixParam orderModifyMchMixParam) {
        this.param = orderModifyMchMixParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        OrderModifyMchMixParam param = this.param;
        QuickBillingReplaceSortActivity.applySortResult(param, (Boolean) obj);
        return param;
    }
}
