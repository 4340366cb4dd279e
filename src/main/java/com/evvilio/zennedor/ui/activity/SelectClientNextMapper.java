/*
 * An RxJava mapper that gives the held list and the incoming route infos to
 * SelectClientGoNextActivity.sortByRouteAndMch, then emits the held list, not the route infos.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientNextMapper implements Function {
    private final List list;

    public SelectClientNextMapper(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object routeInfos) throws Exception {
        List list = this.list;
        SelectClientGoNextActivity.sortByRouteAndMch(list, (List) routeInfos);
        return list;
    }
}
