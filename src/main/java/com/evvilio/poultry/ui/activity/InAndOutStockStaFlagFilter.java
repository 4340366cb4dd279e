/*
 * RxJava map step that calls InAndOutStockStaActivity.filterByFlag with a flag fixed at
 * construction and each emitted list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InAndOutStockStaFlagFilter implements Function {
    private final boolean flag;

    public InAndOutStockStaFlagFilter(boolean flag) {
        this.flag = flag;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The same list object that came in is re-emitted.
        InAndOutStockStaActivity.filterByFlag(this.flag, list);
        return list;
    }
}
