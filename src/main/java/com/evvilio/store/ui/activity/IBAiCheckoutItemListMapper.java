package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class IBAiCheckoutItemListMapper implements Function<List, List> {
    public static final IBAiCheckoutItemListMapper INSTANCE = new IBAiCheckoutItemListMapper();

    private IBAiCheckoutItemListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        // labelParsedOrders has to work on res itself; that same list is forwarded downstream.
        IBAiCheckoutActivity.labelParsedOrders(res);
        return res;
    }
}
