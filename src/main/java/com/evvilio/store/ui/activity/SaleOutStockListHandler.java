/*
 * Binds a list at construction; each incoming list goes with it to
 * SaleOutStockCheckoutActivity.buildSubKindList, and the incoming list is returned.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaleOutStockListHandler implements Function<List, List> {

    private final List list;

    public SaleOutStockListHandler(List list) {
        this.list = list;
    }

    @Override
    public final List apply(List res) throws Exception {
        SaleOutStockCheckoutActivity.buildSubKindList(list, res);
        return res;
    }
}
