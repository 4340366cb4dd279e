/*
 * Stateless RxJava map step that calls SalesBillingActivity.filterBillingList on each emitted list
 * and returns the same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesBillingListFilter implements Function {
    /**
     * Shared singleton; nothing varies between uses.
     */
    public static final SalesBillingListFilter INSTANCE = new SalesBillingListFilter();

    private SalesBillingListFilter() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        SalesBillingActivity.filterBillingList(list);
        return list;
    }
}
