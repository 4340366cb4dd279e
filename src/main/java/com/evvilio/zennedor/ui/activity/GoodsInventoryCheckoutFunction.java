/*
 * Passes the captured list and the incoming list to
 * GoodsInventoryCheckoutActivity.mergeCheckoutItems, then emits the incoming list rather than the
 * captured one.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInventoryCheckoutFunction implements Function {
    private final List items;

    public GoodsInventoryCheckoutFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.items;
        List list2 = (List) obj;
        GoodsInventoryCheckoutActivity.mergeCheckoutItems(list, list2);
        return list2;
    }
}
