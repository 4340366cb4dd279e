/*
 * Stateless RxJava map step: each emitted list goes to CentralizedBillingActivity.numberCards and
 * the same list object is passed downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CentralizedBillingListHandler implements Function {
    /**
     * Shared singleton, since there is no state to keep apart.
     */
    public static final CentralizedBillingListHandler INSTANCE = new CentralizedBillingListHandler();

    private CentralizedBillingListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        CentralizedBillingActivity.numberCards(list);
        return list;
    }
}
