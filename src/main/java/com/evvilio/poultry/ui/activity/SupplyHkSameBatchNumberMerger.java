/*
 * Two-input RxJava combiner that passes a captured list and both emitted lists to
 * SupplyHkSameBatchNumberQueryActivity.mergeBatchResults.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SupplyHkSameBatchNumberMerger implements BiFunction {
    private final List list;

    public SupplyHkSameBatchNumberMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // The output is always the captured list object; neither input is emitted.
        SupplyHkSameBatchNumberQueryActivity.mergeBatchResults(list, (List) obj, (List) obj2);
        return list;
    }
}
