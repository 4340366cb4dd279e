/*
 * Stateless list function: hands each list to
 * BatchPurchaseAdditionalOrderActivity.processAdditionalOrderList and returns the same reference,
 * so changes made by that call are what downstream stages receive.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchPurchaseAdditionalOrderProcessor implements Function<List, List> {
    public static final BatchPurchaseAdditionalOrderProcessor INSTANCE = new BatchPurchaseAdditionalOrderProcessor();

    private BatchPurchaseAdditionalOrderProcessor() {
    }

    @Override
    public final List apply(List res) throws Exception {
        BatchPurchaseAdditionalOrderActivity.processAdditionalOrderList(res);
        return res;
    }
}
