/*
 * Rx map step that passes a captured boxed Long timestamp, which may be null, with each emitted
 * list to GrossProfitStaListActivity.fillItemNotes, then re-emits that list.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GrossProfitListFunction implements Function<List, List> {
    private final Long timestamp;

    public GrossProfitListFunction(Long l) {
        this.timestamp = l;
    }

    @Override
    public List apply(List itemNotes) throws Exception {
        Long l = this.timestamp;
        List list = itemNotes;
        GrossProfitStaListActivity.fillItemNotes(l, list);
        return list;
    }
}
