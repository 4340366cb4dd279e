/*
 * Raw-typed Rx map step for the warehouse picker query. It casts each result to List, inserts the
 * all-warehouse entry at index 0 through prependAllWarehouse, and emits that same list.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaleOutStockWarehouseFunction implements Function {
    public static final SaleOutStockWarehouseFunction INSTANCE = new SaleOutStockWarehouseFunction();

    private SaleOutStockWarehouseFunction() {
    }

    @Override
    public Object apply(Object consumptionDetails) throws Exception {
        List details = (List) consumptionDetails;
        SaleOutStockActivity.prependAllWarehouse(details);
        return details;
    }
}
