/*
 * Stateless RxJava map step that runs FollowCarOrderListActivity.handleOrderList on each emitted
 * list and passes the same list on downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class FollowCarOrderListHandler implements Function {
    /**
     * The one shared instance; the private constructor blocks others.
     */
    public static final FollowCarOrderListHandler INSTANCE = new FollowCarOrderListHandler();

    private FollowCarOrderListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        FollowCarOrderListActivity.handleOrderList(list);
        return list;
    }
}
