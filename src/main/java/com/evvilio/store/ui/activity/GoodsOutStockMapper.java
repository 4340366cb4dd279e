/*
 * Binds two lists at construction and passes them with each incoming list to
 * GoodsOutStockActivity.collectKinds.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsOutStockMapper implements Function<List, List> {
    private final List firstList;
    private final List secondList;

    public GoodsOutStockMapper(List firstList, List secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public final List apply(List list) throws Exception {
        GoodsOutStockActivity.collectKinds(firstList, secondList, list);
        // Returns the captured secondList, not the incoming list, so downstream receives the same
        // object on every call.
        return secondList;
    }
}
