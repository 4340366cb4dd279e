/*
 * RxJava map step that calls HairyBirdStockActivity.filterStockList with a captured stock list and
 * each emitted list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class HairyBirdStockFilter implements Function {
    private final List stockList;

    public HairyBirdStockFilter(List stockList) {
        this.stockList = stockList;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The incoming list, not the captured one, is re-emitted.
        HairyBirdStockActivity.filterStockList(this.stockList, list);
        return list;
    }
}
