package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Combiner for two sources. It emits the captured items list, not either input, after
 * attachGoodsInfo has seen all three.
 */
public final class DailyProfitOrderDetailCombiner implements BiFunction {
    private final List items;

    public DailyProfitOrderDetailCombiner(List list) {
        this.items = list;
    }

    @Override
    public Object apply(Object sources, Object opNotes) throws Exception {
        List list = this.items;
        DailyProfitTableOrderDetailActivity.attachGoodsInfo(list, (List) sources, (List) opNotes);
        return list;
    }
}
