/*
 * Singleton RxJava Function for a map step: it passes the list to
 * StorePurchaseBillingActivity.prepareKindList and returns that same list object, so only in-place
 * changes reach downstream steps.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class StorePurchaseListMapper implements Function<List, List> {
    public static final StorePurchaseListMapper INSTANCE = new StorePurchaseListMapper();

    private StorePurchaseListMapper() {
    }

    @Override
    public final List apply(List items) throws Exception {
        StorePurchaseBillingActivity.prepareKindList(items);
        return items;
    }
}
