/*
 * Combiner for two sources, as zip or combineLatest use. The first List and the second List go to
 * GoodsBillingSearchActivity.sortByKind, and only the first list is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsBillingSearchMergeFunction implements BiFunction {

    public static final GoodsBillingSearchMergeFunction instance = new GoodsBillingSearchMergeFunction();

    private GoodsBillingSearchMergeFunction() {}

    @Override
    public final Object apply(Object o1, Object o2) throws Exception {
        List list = (List) o1;
        GoodsBillingSearchActivity.sortByKind(list, (List) o2);
        return list;
    }
}
