package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Captures the timestamp once and passes it with each emitted list to sortByKinds. It emits the
 * same list.
 */
public final class SaleOutStockCheckoutLoadFunction implements Function {
    private final Long timestamp;

    public SaleOutStockCheckoutLoadFunction(Long l) {
        this.timestamp = l;
    }

    @Override
    public Object apply(Object sources) throws Exception {
        Long l = this.timestamp;
        List entryNotes = (List) sources;
        SaleOutStockCheckoutActivity.sortByKinds(l, entryNotes);
        return entryNotes;
    }
}
