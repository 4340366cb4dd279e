/*
 * Stateless combiner: passes both search results to
 * StorePurchaseBillingGoodsSearchActivity.sortByKind and returns the first list, so any reordering
 * must be done on res1 in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class StorePurchaseBillingGoodsSearchMerger implements BiFunction<List, List, List> {
    public static final StorePurchaseBillingGoodsSearchMerger INSTANCE = new StorePurchaseBillingGoodsSearchMerger();

    private StorePurchaseBillingGoodsSearchMerger() {
    }

    @Override
    public final List apply(List res1, List res2) throws Exception {
        StorePurchaseBillingGoodsSearchActivity.sortByKind(res1, res2);
        return res1;
    }
}
