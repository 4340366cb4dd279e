/*
 * Two-input RxJava combiner: both emitted lists go to RequestGBSearchActivity.sortByKind and the
 * first list is emitted.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class RequestGBSearchMerger implements BiFunction {
    /**
     * Shared singleton, as the combiner keeps no state.
     */
    public static final RequestGBSearchMerger INSTANCE = new RequestGBSearchMerger();

    private RequestGBSearchMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = (List) obj;
        RequestGBSearchActivity.sortByKind(list, (List) obj2);
        return list;
    }
}
