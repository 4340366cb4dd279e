/*
 * Stateless singleton mapper that casts each emission to a List, hands it to
 * CarNumberManageActivity.filterCarNumberItems, and emits that same instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CarNumberListMapper implements Function {
    public static final CarNumberListMapper INSTANCE = new CarNumberListMapper();

    private CarNumberListMapper() {
    }

    @Override
    public final Object apply(Object items) throws Exception {
        List list = (List) items;
        CarNumberManageActivity.filterCarNumberItems(list);
        return list;
    }
}
