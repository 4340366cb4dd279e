/*
 * Stateless singleton mapper that casts each emission to a List, passes it to
 * RouteManageActivity.filterRouteItems, and emits the same list object downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class RouteManageListMapper implements Function {
    public static final RouteManageListMapper INSTANCE = new RouteManageListMapper();

    private RouteManageListMapper() {
    }

    @Override
    public final Object apply(Object itemInfos) throws Exception {
        List list = (List) itemInfos;
        RouteManageActivity.filterRouteItems(list);
        return list;
    }
}
