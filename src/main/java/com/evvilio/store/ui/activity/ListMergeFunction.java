/*
 * Stateless combiner: passes both lists to BatchBillingSelectActivity.sortGoodsByKind and returns
 * the first list, so the second list only feeds that call.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ListMergeFunction implements BiFunction<List, List, List> {
    public static final ListMergeFunction INSTANCE = new ListMergeFunction();

    private ListMergeFunction() {
    }

    @Override
    public final List apply(List result1, List result2) throws Exception {
        List thisOrSortedNotNull = result1;
        BatchBillingSelectActivity.sortGoodsByKind(thisOrSortedNotNull, result2);
        return thisOrSortedNotNull;
    }
}
