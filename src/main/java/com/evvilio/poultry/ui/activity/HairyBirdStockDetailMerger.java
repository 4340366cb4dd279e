/*
 * Two-input RxJava combiner passing a captured list and both emitted lists to
 * HairyBirdStockActivity.mergeStockDetail.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class HairyBirdStockDetailMerger implements BiFunction {
    private final List list;

    public HairyBirdStockDetailMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // Neither input is emitted; each call returns the same captured list object.
        HairyBirdStockActivity.mergeStockDetail(list, (List) obj, (List) obj2);
        return list;
    }
}
