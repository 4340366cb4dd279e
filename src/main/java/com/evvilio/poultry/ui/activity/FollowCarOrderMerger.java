/*
 * Two-input RxJava combiner: a captured list and both emitted lists go to
 * FollowCarOrderListActivity.mergeOrderLists.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class FollowCarOrderMerger implements BiFunction {
    private final List list;

    public FollowCarOrderMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // Neither input is emitted; the result is always the captured list object, the same on
        // each call.
        FollowCarOrderListActivity.mergeOrderLists(list, (List) obj, (List) obj2);
        return list;
    }
}
