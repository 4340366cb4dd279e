/*
 * Stateless list function: passes each list to
 * BatchPurchaseAdditionalOrderXActivity.addEntireSubKinds, then returns the same list object, so
 * whatever that call adds or changes travels downstream.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchPurchaseAdditionalOrderXGroupMapper implements Function<List, List> {
    public static final BatchPurchaseAdditionalOrderXGroupMapper INSTANCE = new BatchPurchaseAdditionalOrderXGroupMapper();

    private BatchPurchaseAdditionalOrderXGroupMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        BatchPurchaseAdditionalOrderXActivity.addEntireSubKinds(res);
        return res;
    }
}
