/*
 * Stateless RxJava map step passing each emitted list to SalesSupplyOrderActivity.formatOrderList
 * and returning the same list object downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesSupplyOrderFormatter implements Function {
    /**
     * Shared singleton; the function holds no state.
     */
    public static final SalesSupplyOrderFormatter INSTANCE = new SalesSupplyOrderFormatter();

    private SalesSupplyOrderFormatter() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        SalesSupplyOrderActivity.formatOrderList(list);
        return list;
    }
}
