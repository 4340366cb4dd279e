/*
 * Stateless list function: passes each list to IBAiCheckoutActivity.labelReloadedOrders and
 * returns the same list object to the next stage.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class IBAiCheckoutListMapper implements Function<List, List> {
    public static final IBAiCheckoutListMapper INSTANCE = new IBAiCheckoutListMapper();

    private IBAiCheckoutListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        IBAiCheckoutActivity.labelReloadedOrders(res);
        return res;
    }
}
