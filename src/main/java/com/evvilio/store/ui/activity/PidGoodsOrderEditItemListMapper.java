/*
 * Stateless list function: passes each list to PidGoodsOrderEditItemActivity.removeDuplicatePrices
 * and returns the same reference, so removals must be made in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PidGoodsOrderEditItemListMapper implements Function<List, List> {
    public static final PidGoodsOrderEditItemListMapper INSTANCE = new PidGoodsOrderEditItemListMapper();

    private PidGoodsOrderEditItemListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        PidGoodsOrderEditItemActivity.removeDuplicatePrices(res);
        return res;
    }
}
