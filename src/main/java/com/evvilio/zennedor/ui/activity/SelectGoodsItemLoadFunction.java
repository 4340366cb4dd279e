package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Holds no state, so one shared INSTANCE is used. It returns its input list after sortByCount.
 */
public final class SelectGoodsItemLoadFunction implements Function {
    public static final SelectGoodsItemLoadFunction INSTANCE = new SelectGoodsItemLoadFunction();

    private SelectGoodsItemLoadFunction() {
    }

    @Override
    public final Object apply(Object items) throws Exception {
        List list = (List) items;
        SelectGoodsItemActivity.sortByCount(list);
        return list;
    }
}
