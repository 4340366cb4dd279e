/*
 * Passes the goods list and the kinds list to GoodsNameReplaceActivity.sortByKind, then emits the
 * goods list itself, not a new one; the kinds list is not emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsNameReplaceMerger implements BiFunction {

    public static final GoodsNameReplaceMerger INSTANCE = new GoodsNameReplaceMerger();

    private GoodsNameReplaceMerger() {
    }

    @Override
    public final Object apply(Object goods, Object kinds) throws Exception {
        List goodsList = (List) goods;
        GoodsNameReplaceActivity.sortByKind(goodsList, (List) kinds);
        return goodsList;
    }
}
