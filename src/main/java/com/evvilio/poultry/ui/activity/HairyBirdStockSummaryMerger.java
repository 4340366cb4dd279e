/*
 * Two-input RxJava combiner that hands a captured list and both emitted lists to
 * HairyBirdStockActivity.mergeStockSummary.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class HairyBirdStockSummaryMerger implements BiFunction {
    private final List list;

    public HairyBirdStockSummaryMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // The result is the captured list each time, so both inputs are dropped from the stream.
        HairyBirdStockActivity.mergeStockSummary(list, (List) obj, (List) obj2);
        return list;
    }
}
