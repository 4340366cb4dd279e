package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Captures the timestamp once and passes it with each emitted list to fillItemNotes. It emits the
 * same list.
 */
public final class GrossProfitListFunction implements Function {
    private final Long timestamp;

    public GrossProfitListFunction(Long l) {
        this.timestamp = l;
    }

    @Override
    public Object apply(Object itemNotes) throws Exception {
        Long l = this.timestamp;
        List list = (List) itemNotes;
        GrossProfitStaListActivity.fillItemNotes(l, list);
        return list;
    }
}
