package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless Rx map step that hands the list to selectAllDefault and emits the same list instance.
 */
public final class SaleOutStockCheckoutFinishFunction implements Function {
    public static final SaleOutStockCheckoutFinishFunction INSTANCE = new SaleOutStockCheckoutFinishFunction();

    private SaleOutStockCheckoutFinishFunction() {
    }

    @Override
    public Object apply(Object sources) throws Exception {
        List entryNotes = (List) sources;
        SaleOutStockCheckoutActivity.selectAllDefault(entryNotes);
        return entryNotes;
    }
}
