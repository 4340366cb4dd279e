/*
 * Two-input RxJava combiner: both emitted lists go to
 * SalesSupplyOrderGoodsSearchActivity.sortByKind, and only the first list object is emitted.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SalesSupplyOrderGoodsSearchMerger implements BiFunction {
    public static final SalesSupplyOrderGoodsSearchMerger INSTANCE = new SalesSupplyOrderGoodsSearchMerger();

    private SalesSupplyOrderGoodsSearchMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        // The second list is passed into the call but is not part of the output, so anything kept
        // from it must end up in the first.
        SalesSupplyOrderGoodsSearchActivity.sortByKind(list, (List) obj2);
        return list;
    }
}
