package com.evvilio.store.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ListMergeFunction implements BiFunction {
    public static final ListMergeFunction INSTANCE = new ListMergeFunction();

    private ListMergeFunction() {
    }

    @Override
    public final Object apply(Object result1, Object result2) throws Exception {
        // Both arguments must be Lists or the cast throws; only the first list is emitted
        // downstream.
        List thisOrSortedNotNull = (List) result1;
        BatchBillingSelectActivity.sortByGoodsKind(thisOrSortedNotNull, (List) result2);
        return thisOrSortedNotNull;
    }
}
