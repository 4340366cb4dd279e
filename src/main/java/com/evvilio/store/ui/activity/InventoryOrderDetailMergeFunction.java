/*
 * Raw BiFunction that combines two results into the list captured at construction by way of
 * InventoryOrderDetailActivity.attachGoodsInfo, returning that captured list.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class InventoryOrderDetailMergeFunction implements BiFunction {
    private final List list;

    public InventoryOrderDetailMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object result1, Object result2) throws Exception {
        // The casts throw ClassCastException if either input is not a List.
        InventoryOrderDetailActivity.attachGoodsInfo(list, (List) result1, (List) result2);
        return list;
    }
}
