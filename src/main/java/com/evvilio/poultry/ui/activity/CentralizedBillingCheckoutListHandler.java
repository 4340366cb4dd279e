/*
 * Stateless RxJava map step passing each emitted list to
 * CentralizedBillingCheckoutActivity.numberCards and returning that same list object unchanged in
 * identity.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CentralizedBillingCheckoutListHandler implements Function {
    /**
     * A single shared instance, since the function keeps no fields of its own.
     */
    public static final CentralizedBillingCheckoutListHandler INSTANCE = new CentralizedBillingCheckoutListHandler();

    private CentralizedBillingCheckoutListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        CentralizedBillingCheckoutActivity.numberCards(list);
        return list;
    }
}
