/*
 * Two-input RxJava combiner passing both emitted lists to
 * SalesBillingGoodsSearchActivity.sortByKind and emitting only the first.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SalesBillingGoodsSearchMerger implements BiFunction {
    public static final SalesBillingGoodsSearchMerger INSTANCE = new SalesBillingGoodsSearchMerger();

    private SalesBillingGoodsSearchMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        // The second list is used by the call but does not reach the stream, so anything kept from
        // it must end up in the first.
        SalesBillingGoodsSearchActivity.sortByKind(list, (List) obj2);
        return list;
    }
}
