/*
 * Stateless list function: passes each list to
 * BatchPurchaseAdditionalOrderXActivity.prepareKindList and returns the same reference; the one
 * shared INSTANCE holds no state between calls.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchPurchaseAdditionalOrderXListMapper implements Function<List, List> {
    public static final BatchPurchaseAdditionalOrderXListMapper INSTANCE = new BatchPurchaseAdditionalOrderXListMapper();

    private BatchPurchaseAdditionalOrderXListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        BatchPurchaseAdditionalOrderXActivity.prepareKindList(res);
        return res;
    }
}
