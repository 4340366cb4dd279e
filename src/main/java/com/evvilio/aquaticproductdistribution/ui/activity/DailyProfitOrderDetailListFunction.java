/*
 * Rx map step that passes the list captured at construction and each emitted list to
 * filterSubKinds. It then emits the emitted list, not the captured one.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class DailyProfitOrderDetailListFunction implements Function<List, List> {
    private final List items;

    public DailyProfitOrderDetailListFunction(List list) {
        this.items = list;
    }

    @Override
    public List apply(List sources) throws Exception {
        List list = this.items;
        List entryNotes = sources;
        DailyProfitTableOrderDetailActivity.filterSubKinds(list, entryNotes);
        return entryNotes;
    }
}
