/*
 * Stateless list function: passes each list to SaleOutStockCheckoutActivity.markAllSelected and
 * returns the same list object.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaleOutStockListMapper implements Function<List, List> {
    public static final SaleOutStockListMapper INSTANCE = new SaleOutStockListMapper();

    private SaleOutStockListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        SaleOutStockCheckoutActivity.markAllSelected(res);
        return res;
    }
}
