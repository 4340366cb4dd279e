/*
 * Stateless list function: passes each list to GoodsOutStockActivity.attachGoodsItems and returns
 * the same list object to the next stage.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsOutStockItemMapper implements Function<List, List> {
    public static final GoodsOutStockItemMapper INSTANCE = new GoodsOutStockItemMapper();

    private GoodsOutStockItemMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        GoodsOutStockActivity.attachGoodsItems(res);
        return res;
    }
}
