/*
 * Hands each list to BatchPurchaseAdditionalOrderActivity.validateAdditionalOrderList and returns
 * the same reference; if that call throws, apply throws too and no list is returned.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchPurchaseAdditionalOrderValidator implements Function<List, List> {
    public static final BatchPurchaseAdditionalOrderValidator INSTANCE = new BatchPurchaseAdditionalOrderValidator();

    private BatchPurchaseAdditionalOrderValidator() {
    }

    @Override
    public final List apply(List res) throws Exception {
        BatchPurchaseAdditionalOrderActivity.validateAdditionalOrderList(res);
        return res;
    }
}
