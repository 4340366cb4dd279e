/*
 * Binds a parent id at construction; each incoming list goes with it to
 * SaleOutStockCheckoutActivity.sortItemsByKind and is then returned.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaleOutStockByIdMapper implements Function<List, List> {
    private final Long parentId;

    public SaleOutStockByIdMapper(Long parentId) {
        this.parentId = parentId;
    }

    @Override
    public final List apply(List res) throws Exception {
        SaleOutStockCheckoutActivity.sortItemsByKind(parentId, res);
        return res;
    }
}
