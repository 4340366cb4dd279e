package com.evvilio.aquaticproductdistribution.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Captures the ComposeResult and passes it with each emitted list to accumulateTotals. It emits
 * the same list it received.
 */
public final class DailyProfitCheckoutFunction implements Function {
    private final ComposeResult source;

    public DailyProfitCheckoutFunction(ComposeResult composeResult) {
        this.source = composeResult;
    }

    @Override
    public Object apply(Object sources) throws Exception {
        ComposeResult composeResult = this.source;
        List entryNotes = (List) sources;
        DailyProfitTableCheckoutActivity.accumulateTotals(composeResult, entryNotes);
        return entryNotes;
    }
}
