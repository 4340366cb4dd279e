/*
 * Rx map step that passes the ComposeResult captured at construction, together with each emitted
 * list, to DailyProfitTableCheckoutActivity.accumulateTotals. It then emits that same list
 * instance.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

import java.util.List;

public final class DailyProfitCheckoutFunction implements Function<List, List> {
    private final ComposeResult source;

    public DailyProfitCheckoutFunction(ComposeResult composeResult) {
        this.source = composeResult;
    }

    @Override
    public List apply(List sources) throws Exception {
        ComposeResult composeResult = this.source;
        List entryNotes = sources;
        DailyProfitTableCheckoutActivity.accumulateTotals(composeResult, entryNotes);
        return entryNotes;
    }
}
