package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx map step that hands the list to markChecked and emits the same list instance it received.
 */
public final class SaleOutStockCheckoutInitFunction implements Function {
    public static final SaleOutStockCheckoutInitFunction INSTANCE = new SaleOutStockCheckoutInitFunction();

    private SaleOutStockCheckoutInitFunction() {
    }

    @Override
    public Object apply(Object sources) throws Exception {
        List entryNotes = (List) sources;
        SaleOutStockCheckoutActivity.markChecked(entryNotes);
        return entryNotes;
    }
}
