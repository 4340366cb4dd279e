/*
 * Passes the goods list and the kinds list to GoodsPriceMaintainActivity.sortGoodsByKind, then
 * emits the goods list itself, not a new one; the kinds list is not emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsPriceMaintainMerger implements BiFunction {

    public static final GoodsPriceMaintainMerger INSTANCE = new GoodsPriceMaintainMerger();

    private GoodsPriceMaintainMerger() {
    }

    @Override
    public final Object apply(Object goods, Object kinds) throws Exception {
        List goodsList = (List) goods;
        GoodsPriceMaintainActivity.sortGoodsByKind(goodsList, (List) kinds);
        return goodsList;
    }
}
