package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless Rx map step that hands the list to selectDefaultKinds and emits the same list instance.
 */
public final class SaleOutStockCheckoutFinishFunction implements Function<List, List> {
    public static final SaleOutStockCheckoutFinishFunction INSTANCE = new SaleOutStockCheckoutFinishFunction();

    private SaleOutStockCheckoutFinishFunction() {
    }

    @Override
    public List apply(List sources) throws Exception {
        List entryNotes = sources;
        SaleOutStockCheckoutActivity.selectDefaultKinds(entryNotes);
        return entryNotes;
    }
}
