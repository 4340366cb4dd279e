/*
 * Stateless RxJava map step passing each emitted list to
 * IntelliBillingCheckoutActivity.numberOrders and re-emitting that same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class IntelliBillingCheckoutListHandler implements Function {
    /**
     * Shared singleton; the function keeps no state, so one instance suffices.
     */
    public static final IntelliBillingCheckoutListHandler INSTANCE = new IntelliBillingCheckoutListHandler();

    private IntelliBillingCheckoutListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        IntelliBillingCheckoutActivity.numberOrders(list);
        return list;
    }
}
