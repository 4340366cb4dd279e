/*
 * Stateless RxJava map step that hands each emitted list to
 * GoodsSortDetailActivity.sortByMinOrderTime and re-emits the identical list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsSortDetailHandler implements Function {
    /**
     * Single shared instance, since nothing is stored per use.
     */
    public static final GoodsSortDetailHandler INSTANCE = new GoodsSortDetailHandler();

    private GoodsSortDetailHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GoodsSortDetailActivity.sortByMinOrderTime(list);
        return list;
    }
}
