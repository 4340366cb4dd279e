/*
 * Stateless list function: passes each list to
 * PurchaseBillingCreateItemActivity.distinctPriceUnitsOrdered and returns the same reference, so
 * only in-place changes from that call reach downstream stages.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PurchaseBillingCreateItemFilterMapper implements Function<List, List> {
    public static final PurchaseBillingCreateItemFilterMapper INSTANCE = new PurchaseBillingCreateItemFilterMapper();

    private PurchaseBillingCreateItemFilterMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        PurchaseBillingCreateItemActivity.distinctPriceUnitsOrdered(res);
        return res;
    }
}
