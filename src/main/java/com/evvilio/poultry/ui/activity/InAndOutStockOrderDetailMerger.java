/*
 * Two-input RxJava combiner passing a captured list plus both emitted lists to
 * InAndOutStockOrderDetailActivity.mergeGoodsData.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class InAndOutStockOrderDetailMerger implements BiFunction {
    private final List list;

    public InAndOutStockOrderDetailMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // Emits the captured list rather than either input, the same object on every call.
        InAndOutStockOrderDetailActivity.mergeGoodsData(list, (List) obj, (List) obj2);
        return list;
    }
}
