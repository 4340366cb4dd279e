package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton. It runs selectDefaultKind on the incoming list and returns that same list
 * instance; non-List input fails the cast.
 */
public final class GoodsNameInventoryCheckoutMapper implements Function {
    public static final GoodsNameInventoryCheckoutMapper INSTANCE = new GoodsNameInventoryCheckoutMapper();

    private GoodsNameInventoryCheckoutMapper() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        List list = (List) value;
        GoodsNameInventoryCheckoutXActivity.selectDefaultKind(list);
        return list;
    }
}
