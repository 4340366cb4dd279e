/*
 * Stateless RxJava map step handing each emitted list to SalesBillingActivity.handleBillingList,
 * then re-emitting that very list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesBillingListHandler implements Function {
    /**
     * One shared instance, since there are no fields.
     */
    public static final SalesBillingListHandler INSTANCE = new SalesBillingListHandler();

    private SalesBillingListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        SalesBillingActivity.handleBillingList(list);
        return list;
    }
}
