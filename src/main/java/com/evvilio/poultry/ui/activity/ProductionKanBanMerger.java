/*
 * RxJava map step passing a captured list and each emitted list to
 * ProductionKanBanActivity.fillRouteLabelCounts.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ProductionKanBanMerger implements Function {
    private final List list;

    public ProductionKanBanMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        // The captured list is returned instead of the input, the same object each time.
        ProductionKanBanActivity.fillRouteLabelCounts(list, (List) obj);
        return list;
    }
}
