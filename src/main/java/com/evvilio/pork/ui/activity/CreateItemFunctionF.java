package com.evvilio.pork.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Shared stateless RxJava function that runs the list through distinctRecentPrices and returns that
 * same list.
 */
public final class CreateItemFunctionF implements Function {
    public static final CreateItemFunctionF instance = new CreateItemFunctionF();

    private CreateItemFunctionF() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The input is returned unchanged as the same instance, so any effect must happen inside
        // distinctRecentPrices.
        List list = (List) obj;
        PorkBatchBillingCreateItemActivity.distinctRecentPrices(list);
        return list;
    }
}
