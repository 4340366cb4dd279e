/*
 * A shared singleton RxJava mapper that passes a goods list through
 * GoodsSearchActivity.fillWarehouseCardInfo and emits that same list object downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsSearchResultMapper implements Function {
    public static final GoodsSearchResultMapper instance = new GoodsSearchResultMapper();

    private GoodsSearchResultMapper() {
    }

    @Override
    public final Object apply(Object goodsItems) throws Exception {
        List list = (List) goodsItems;
        GoodsSearchActivity.fillWarehouseCardInfo(list);
        return list;
    }
}
