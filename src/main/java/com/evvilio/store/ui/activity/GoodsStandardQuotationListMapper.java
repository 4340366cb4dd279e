/*
 * Stateless list function: passes each list to
 * GoodsStandardQuotationSelectGoodsActivity.sortGoods, then returns that same list reference, so
 * the sorting has to happen in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsStandardQuotationListMapper implements Function<List, List> {
    public static final GoodsStandardQuotationListMapper INSTANCE = new GoodsStandardQuotationListMapper();

    private GoodsStandardQuotationListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        GoodsStandardQuotationSelectGoodsActivity.sortGoods(res);
        return res;
    }
}
