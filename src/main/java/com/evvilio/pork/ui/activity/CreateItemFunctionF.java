package com.evvilio.pork.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Shared stateless RxJava function that runs the list through distinctPriceItems and returns that
 * same list.
 */
public final class CreateItemFunctionF implements Function {
    public static final CreateItemFunctionF instance = new CreateItemFunctionF();

    private CreateItemFunctionF() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The input is returned unchanged as the same instance, so any effect must happen inside
        // distinctPriceItems.
        List list = (List) obj;
        PorkBatchBillingCreateItemActivity.distinctPriceItems(list);
        return list;
    }
}
