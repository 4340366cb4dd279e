/*
 * Passes the goods list and the kinds list to FoodGoodsInGoodsSearchActivity.sortByKind, then
 * emits the goods list itself, not a new one; the kinds list is not emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class FoodGoodsSearchMerger implements BiFunction {

    public static final FoodGoodsSearchMerger INSTANCE = new FoodGoodsSearchMerger();

    private FoodGoodsSearchMerger() {
    }

    @Override
    public final Object apply(Object goods, Object kinds) throws Exception {
        List goodsList = (List) goods;
        FoodGoodsInGoodsSearchActivity.sortByKind(goodsList, (List) kinds);
        return goodsList;
    }
}
