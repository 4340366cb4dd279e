/*
 * Stateless list function: passes each list to InventoryOrderDetailActivity.selectAllEntries and
 * returns the same reference, so any selection marks it sets travel downstream.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryOrderDetailFilterMapper implements Function<List, List> {
    public static final InventoryOrderDetailFilterMapper INSTANCE = new InventoryOrderDetailFilterMapper();

    private InventoryOrderDetailFilterMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        InventoryOrderDetailActivity.selectAllEntries(res);
        return res;
    }
}
