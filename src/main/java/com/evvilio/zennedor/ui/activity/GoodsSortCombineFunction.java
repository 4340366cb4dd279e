/*
 * Takes one list from each of two sources and passes them, with the list captured at construction,
 * to GoodsSortActivity.attachGoodsItems. It emits the captured list, not either input.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsSortCombineFunction implements BiFunction {
    private final List items;

    public GoodsSortCombineFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object mchKindItems, Object goodsItems) throws Exception {
        List list = this.items;
        GoodsSortActivity.attachGoodsItems(list, (List) mchKindItems, (List) goodsItems);
        return list;
    }
}
