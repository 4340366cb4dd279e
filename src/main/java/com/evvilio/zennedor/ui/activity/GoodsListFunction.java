/*
 * Map step with one shared stateless instance: each emitted List is passed to
 * GoodsActivity.attachWarehouseInfo, and the same list is returned.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsListFunction implements Function {

    public static final GoodsListFunction instance = new GoodsListFunction();

    private GoodsListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        GoodsActivity.attachWarehouseInfo(list);
        return list;
    }
}
