/*
 * Stateless Rx map step, shared through INSTANCE, that hands each emitted list to
 * DailyProfitTableOrderDetailActivity.markAllSelected and emits that same list instance.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class DailyProfitOrderDetailFunction implements Function<List, List> {
    public static final DailyProfitOrderDetailFunction INSTANCE = new DailyProfitOrderDetailFunction();

    private DailyProfitOrderDetailFunction() {
    }

    @Override
    public List apply(List sources) throws Exception {
        List entryNotes = sources;
        DailyProfitTableOrderDetailActivity.markAllSelected(entryNotes);
        return entryNotes;
    }
}
