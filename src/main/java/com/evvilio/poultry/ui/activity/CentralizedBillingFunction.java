/*
 * Hands the emitted list to CentralizedBillingActivity.sortCards and emits that same list object,
 * so any reordering happens in place; the single INSTANCE keeps no state.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CentralizedBillingFunction implements Function {
    public static final CentralizedBillingFunction INSTANCE = new CentralizedBillingFunction();

    private CentralizedBillingFunction() {}

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        CentralizedBillingActivity.sortCards(list);
        return list;
    }
}
