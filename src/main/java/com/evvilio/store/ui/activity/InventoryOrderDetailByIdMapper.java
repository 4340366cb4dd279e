package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryOrderDetailByIdMapper implements Function<List, List> {
    private final int tradeType;
    private final Long mchId;

    public InventoryOrderDetailByIdMapper(int tradeType, Long mchId) {
        this.tradeType = tradeType;
        this.mchId = mchId;
    }

    @Override
    public final List apply(List res) throws Exception {
        // tradeType and mchId are fixed at construction, so every call through one instance targets
        // the same pair.
        InventoryOrderDetailActivity.sortItemsByTradeType(tradeType, mchId, res);
        return res;
    }
}
