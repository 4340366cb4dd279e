/*
 * Combiner for two sources, as zip or combineLatest use. The goods list and the kind list go to
 * SortBillingSearchActivity.sortByKind, and only the goods list is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SortBillingSearchMergeFunction implements BiFunction {

    public static final SortBillingSearchMergeFunction instance = new SortBillingSearchMergeFunction();

    private SortBillingSearchMergeFunction() {}

    @Override
    public final Object apply(Object goodsItems, Object kindItems) throws Exception {
        List list = (List) goodsItems;
        SortBillingSearchActivity.sortByKind(list, (List) kindItems);
        return list;
    }
}
