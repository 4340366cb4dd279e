/*
 * Passes the captured list and the incoming route list to
 * SelectClientXXActivity.sortByRouteAndMchSn, then emits the captured list, not the routes.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientResultFunction implements Function {
    private final List items;

    public SelectClientResultFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object allRoutes) throws Exception {
        List list = this.items;
        SelectClientXXActivity.sortByRouteAndMchSn(list, (List) allRoutes);
        return list;
    }
}
