package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Same shape as StockQueryMergeFunction but calls bindListItemInfo. It returns the captured
 * list, not an input.
 */
public final class StockQueryMergeAltFunction implements BiFunction {
    private final List items;

    public StockQueryMergeAltFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object kindItems, Object goodsItems) throws Exception {
        List list = this.items;
        StockQueryActivity.bindListItemInfo(list, (List) kindItems, (List) goodsItems);
        return list;
    }
}
