/*
 * RxJava map step joining a captured list with each emitted list in
 * ProcessingTechnologySummaryStaActivity.attachProcessingCounts.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ProcessingTechnologySummaryMerger implements Function {
    private final List list;

    public ProcessingTechnologySummaryMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        // Emits the captured list, not the input, so every call returns one object.
        ProcessingTechnologySummaryStaActivity.attachProcessingCounts(list, (List) obj);
        return list;
    }
}
