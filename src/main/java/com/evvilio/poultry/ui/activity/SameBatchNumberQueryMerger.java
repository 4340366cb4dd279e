/*
 * Two-input RxJava combiner passing a captured list and both emitted lists to
 * SameBatchNumberQueryActivity.mergeBatchResults.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SameBatchNumberQueryMerger implements BiFunction {
    private final List list;

    public SameBatchNumberQueryMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // Emits the captured list rather than either input, the same object on each call.
        SameBatchNumberQueryActivity.mergeBatchResults(list, (List) obj, (List) obj2);
        return list;
    }
}
