/*
 * Two-input RxJava combiner: both emitted lists go to KanBanGoodsListActivity.sortByKind and only
 * the first list is emitted.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class KanBanGoodsListMerger implements BiFunction {
    /**
     * Shared singleton, since the combiner holds no state.
     */
    public static final KanBanGoodsListMerger INSTANCE = new KanBanGoodsListMerger();

    private KanBanGoodsListMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        KanBanGoodsListActivity.sortByKind(list, (List) obj2);
        return list;
    }
}
