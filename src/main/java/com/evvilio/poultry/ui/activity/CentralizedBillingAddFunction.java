/*
 * Hands the emitted list to CentralizedBillingAddActivity.prepareKinds and emits that same list,
 * so any change is made in place; the one shared INSTANCE holds no state.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CentralizedBillingAddFunction implements Function {
    public static final CentralizedBillingAddFunction INSTANCE = new CentralizedBillingAddFunction();

    private CentralizedBillingAddFunction() {}

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        CentralizedBillingAddActivity.prepareKinds(list);
        return list;
    }
}
