package com.evvilio.pork.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Shared stateless RxJava function that runs the list through distinctFrequentPrices and returns that
 * same list.
 */
public final class CreateItemFunctionH implements Function {
    public static final CreateItemFunctionH instance = new CreateItemFunctionH();

    private CreateItemFunctionH() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The input is returned unchanged as the same instance, so any effect must happen inside
        // distinctFrequentPrices.
        List list = (List) obj;
        PorkBatchBillingCreateItemActivity.distinctFrequentPrices(list);
        return list;
    }
}
