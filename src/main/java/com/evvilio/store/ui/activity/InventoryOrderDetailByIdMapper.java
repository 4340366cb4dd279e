package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryOrderDetailByIdMapper implements Function<List, List> {
    private final int index;
    private final Long orderId;

    public InventoryOrderDetailByIdMapper(int index, Long orderId) {
        this.index = index;
        this.orderId = orderId;
    }

    @Override
    public final List apply(List res) throws Exception {
        // index and orderId are fixed at construction, so every call through one instance targets
        // the same pair.
        InventoryOrderDetailActivity.attachEntriesById(index, orderId, res);
        return res;
    }
}
