package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Passes both lists to CheckedSearchGoodsActivity.sortByKind and emits the first list itself,
 * not a new one.
 */
public final class CheckedSearchGoodsMerger implements BiFunction {

    public static final CheckedSearchGoodsMerger INSTANCE = new CheckedSearchGoodsMerger();

    private CheckedSearchGoodsMerger() {
    }

    @Override
    public final Object apply(Object goods, Object kinds) throws Exception {
        List goodsList = (List) goods;
        CheckedSearchGoodsActivity.sortByKind(goodsList, (List) kinds);
        return goodsList;
    }
}
