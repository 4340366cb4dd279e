/*
 * RxJava map step that feeds each emission, as the second argument, to
 * CentralizedBillingCheckoutActivity.sortCardsByRoute against a list captured at construction.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CentralizedBillingCheckoutMerger implements Function {
    private final List list;

    public CentralizedBillingCheckoutMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        // The result is the captured list, not the input, so every emission yields the same list
        // object.
        CentralizedBillingCheckoutActivity.sortCardsByRoute(list, (List) obj);
        return list;
    }
}
