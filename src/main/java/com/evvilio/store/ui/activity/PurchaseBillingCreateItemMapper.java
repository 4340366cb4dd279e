/*
 * Stateless list function: passes each list to
 * PurchaseBillingCreateItemActivity.distinctPriceUnits, then returns that same list reference to
 * the next stage.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PurchaseBillingCreateItemMapper implements Function<List, List> {
    public static final PurchaseBillingCreateItemMapper INSTANCE = new PurchaseBillingCreateItemMapper();

    private PurchaseBillingCreateItemMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        PurchaseBillingCreateItemActivity.distinctPriceUnits(res);
        return res;
    }
}
