package com.evvilio.zennedor.ui.activity;

import io.reactivex.u0.c;

import java.util.List;

/**
 * Passes both lists to GoodsNameReplaceActivity.sortByKind and emits the first list itself, not a
 * new one.
 */
public final class GoodsNameReplaceMerger implements c {

    public static final GoodsNameReplaceMerger INSTANCE = new GoodsNameReplaceMerger();

    private GoodsNameReplaceMerger() {
    }

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        List goodsList = (List) o;
        GoodsNameReplaceActivity.sortByKind(goodsList, (List) o2);
        return goodsList;
    }
}
