package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Merges both incoming lists into the captured list via bindGoodsInfo and returns the captured
 * list.
 */
public final class StockQueryMergeFunction implements BiFunction {
    private final List items;

    public StockQueryMergeFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object kindItems, Object goodsItems) throws Exception {
        List list = this.items;
        StockQueryActivity.bindGoodsInfo(list, (List) kindItems, (List) goodsItems);
        return list;
    }
}
