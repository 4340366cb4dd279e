/*
 * Binds a list at construction; each incoming list goes with it to
 * InventoryOrderDetailActivity.attachSubKinds, and the incoming list is returned.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryOrderDetailListMapper implements Function<List, List> {
    private final List list;

    public InventoryOrderDetailListMapper(List list) {
        this.list = list;
    }

    @Override
    public final List apply(List res) throws Exception {
        InventoryOrderDetailActivity.attachSubKinds(list, res);
        return res;
    }
}
