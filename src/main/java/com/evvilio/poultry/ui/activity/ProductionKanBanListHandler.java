/*
 * Stateless RxJava map step that hands each emitted list to
 * ProductionKanBanActivity.sortKanBanItems and re-emits the same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ProductionKanBanListHandler implements Function {
    /**
     * Shared singleton; the private constructor prevents other instances.
     */
    public static final ProductionKanBanListHandler INSTANCE = new ProductionKanBanListHandler();

    private ProductionKanBanListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        ProductionKanBanActivity.sortKanBanItems(list);
        return list;
    }
}
