/*
 * Two-input RxJava combiner: both emitted lists go to
 * BatchBillingGoodsSearchActivity.mergeSearchResults, and only the first list comes out as the
 * result.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class BatchBillingGoodsSearchMerger implements BiFunction {
    public static final BatchBillingGoodsSearchMerger INSTANCE = new BatchBillingGoodsSearchMerger();

    private BatchBillingGoodsSearchMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        // The second list is handed to the call but is not emitted, so anything kept from it must
        // end up in the first.
        BatchBillingGoodsSearchActivity.mergeSearchResults(list, (List) obj2);
        return list;
    }
}
