/*
 * Passes the goods list and the kinds list to GoodsInBillingSearchActivity.sortGoods, then emits
 * the goods list itself, not a new one; the kinds list is not emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsInBillingSearchMerger implements BiFunction {

    public static final GoodsInBillingSearchMerger INSTANCE = new GoodsInBillingSearchMerger();

    private GoodsInBillingSearchMerger() {
    }

    @Override
    public final Object apply(Object goods, Object kinds) throws Exception {
        List goodsList = (List) goods;
        GoodsInBillingSearchActivity.sortGoods(goodsList, (List) kinds);
        return goodsList;
    }
}
