/*
 * RxJava map step joining a captured list with each emitted list via
 * FollowCarOrderListActivity.appendOrderList.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class FollowCarOrderListMerger implements Function {
    private final List list;

    public FollowCarOrderListMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        // The captured list, not the emission, is returned, so every call yields that one object.
        FollowCarOrderListActivity.appendOrderList(list, (List) obj);
        return list;
    }
}
