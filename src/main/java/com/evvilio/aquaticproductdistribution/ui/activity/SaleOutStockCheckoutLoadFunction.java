package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Captures the timestamp once and passes it with each emitted list to sortByKind. It emits the
 * same list.
 */
public final class SaleOutStockCheckoutLoadFunction implements Function<List, List> {
    private final Long timestamp;

    public SaleOutStockCheckoutLoadFunction(Long l) {
        this.timestamp = l;
    }

    @Override
    public List apply(List sources) throws Exception {
        Long l = this.timestamp;
        List entryNotes = sources;
        SaleOutStockCheckoutActivity.sortByKind(l, entryNotes);
        return entryNotes;
    }
}
