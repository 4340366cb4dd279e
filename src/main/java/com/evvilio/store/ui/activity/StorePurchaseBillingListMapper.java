/*
 * Stateless list function: passes each list to StorePurchaseBillingActivity.prepareSubKinds and
 * returns the same reference, carrying any changes made by that call downstream.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class StorePurchaseBillingListMapper implements Function<List, List> {
    public static final StorePurchaseBillingListMapper INSTANCE = new StorePurchaseBillingListMapper();

    private StorePurchaseBillingListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        StorePurchaseBillingActivity.prepareSubKinds(res);
        return res;
    }
}
