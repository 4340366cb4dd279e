/*
 * Stateless RxJava map step that calls SalesSupplyOrderActivity.handleOrderList on each emitted
 * list and re-emits the same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesSupplyOrderListHandler implements Function {
    /**
     * Single shared instance, since nothing is stored per use.
     */
    public static final SalesSupplyOrderListHandler INSTANCE = new SalesSupplyOrderListHandler();

    private SalesSupplyOrderListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        SalesSupplyOrderActivity.handleOrderList(list);
        return list;
    }
}
