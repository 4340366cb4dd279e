package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsNameInventoryCheckoutMapper2 implements Function<List, List> {
    private final List list;

    public GoodsNameInventoryCheckoutMapper2(List list) {
        this.list = list;
    }

    @Override
    public final List apply(List res) throws Exception {
        // Emits res, not the captured list; anything buildSubKinds returns is dropped.
        GoodsNameInventoryCheckoutXActivity.buildSubKinds(list, res);
        return res;
    }
}
