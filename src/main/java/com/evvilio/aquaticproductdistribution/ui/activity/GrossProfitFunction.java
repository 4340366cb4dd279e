package com.evvilio.aquaticproductdistribution.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Captures the ComposeResult and passes it with each emitted list to computeTotals. It emits the
 * same list it received.
 */
public final class GrossProfitFunction implements Function {
    private final ComposeResult source;

    public GrossProfitFunction(ComposeResult composeResult) {
        this.source = composeResult;
    }

    @Override
    public Object apply(Object entryNotes) throws Exception {
        ComposeResult composeResult = this.source;
        List list = (List) entryNotes;
        GrossProfitStaActivity.computeTotals(composeResult, list);
        return list;
    }
}
