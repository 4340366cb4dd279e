/*
 * Passes each emitted goods list to ManualGenSalesOrderAddGoodsXActivity.sortSubKinds and emits
 * the same list instance, so downstream sees it as sortSubKinds left it.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ManualGenAddGoodsMapper implements Function {

    public static final ManualGenAddGoodsMapper INSTANCE = new ManualGenAddGoodsMapper();

    private ManualGenAddGoodsMapper() {
    }

    @Override
    public final Object apply(Object input) throws Exception {
        List goodsList = (List) input;
        ManualGenSalesOrderAddGoodsXActivity.sortSubKinds(goodsList);
        return goodsList;
    }
}
