package com.evvilio.zennedor.ui.activity;

import io.reactivex.u0.c;

import java.util.List;

/**
 * Passes both lists to GoodsPriceMaintainActivity.sortGoodsByKind and emits the first list itself,
 * not a new one.
 */
public final class GoodsPriceMaintainMerger implements c {

    public static final GoodsPriceMaintainMerger INSTANCE = new GoodsPriceMaintainMerger();

    private GoodsPriceMaintainMerger() {
    }

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        List goodsList = (List) o;
        GoodsPriceMaintainActivity.sortGoodsByKind(goodsList, (List) o2);
        return goodsList;
    }
}
