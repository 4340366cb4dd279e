package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx map step that hands the list to applyCheckedStates and emits the same list instance it received.
 */
public final class SaleOutStockCheckoutInitFunction implements Function<List, List> {
    public static final SaleOutStockCheckoutInitFunction INSTANCE = new SaleOutStockCheckoutInitFunction();

    private SaleOutStockCheckoutInitFunction() {
    }

    @Override
    public List apply(List sources) throws Exception {
        List entryNotes = sources;
        SaleOutStockCheckoutActivity.applyCheckedStates(entryNotes);
        return entryNotes;
    }
}
