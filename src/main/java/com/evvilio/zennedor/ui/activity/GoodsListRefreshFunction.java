package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Holds no state, so one shared INSTANCE serves every caller. It returns its input list after
 * attachWarehouseInfo.
 */
public final class GoodsListRefreshFunction implements Function {
    public static final GoodsListRefreshFunction INSTANCE = new GoodsListRefreshFunction();

    private GoodsListRefreshFunction() {
    }

    @Override
    public final Object apply(Object goodsItems) throws Exception {
        List list = (List) goodsItems;
        GoodsActivity.attachWarehouseInfo(list);
        return list;
    }
}
