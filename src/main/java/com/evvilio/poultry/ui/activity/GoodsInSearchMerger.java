/*
 * Two-input RxJava combiner passing both emitted lists to
 * GoodsInGoodsSearchActivity.mergeSearchResults and returning only the first.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GoodsInSearchMerger implements BiFunction {
    public static final GoodsInSearchMerger INSTANCE = new GoodsInSearchMerger();

    private GoodsInSearchMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        // The second list goes into the call but is not emitted itself.
        GoodsInGoodsSearchActivity.mergeSearchResults(list, (List) obj2);
        return list;
    }
}
