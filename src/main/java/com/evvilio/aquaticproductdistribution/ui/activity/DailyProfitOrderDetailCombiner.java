/*
 * Rx zip step that passes its captured list and both emitted lists to attachGoodsInfo. It then
 * emits the captured list, not either input.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class DailyProfitOrderDetailCombiner implements BiFunction<List, List, List> {
    private final List items;

    public DailyProfitOrderDetailCombiner(List list) {
        this.items = list;
    }

    @Override
    public List apply(List sources, List opNotes) throws Exception {
        List list = this.items;
        DailyProfitTableOrderDetailActivity.attachGoodsInfo(list, sources, opNotes);
        return list;
    }
}
