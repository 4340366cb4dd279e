/*
 * Rx map step that passes the captured ComposeResult and each emitted list to
 * GrossProfitStaActivity.computeTotals, then emits the same list instance. An exception thrown
 * there becomes a stream error.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

import java.util.List;

public final class GrossProfitFunction implements Function<List, List> {
    private final ComposeResult source;

    public GrossProfitFunction(ComposeResult composeResult) {
        this.source = composeResult;
    }

    @Override
    public List apply(List entryNotes) throws Exception {
        ComposeResult composeResult = this.source;
        List list = entryNotes;
        GrossProfitStaActivity.computeTotals(composeResult, list);
        return list;
    }
}
