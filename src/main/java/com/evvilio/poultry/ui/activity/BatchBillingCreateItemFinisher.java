/*
 * RxJava map step that passes each emitted list to BatchBillingCreateItemActivity.finishItemList
 * and emits the identical list object afterwards.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchBillingCreateItemFinisher implements Function {
    /**
     * Stateless and shared; the private constructor keeps this the only instance.
     */
    public static final BatchBillingCreateItemFinisher INSTANCE = new BatchBillingCreateItemFinisher();

    private BatchBillingCreateItemFinisher() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        BatchBillingCreateItemActivity.finishItemList(list);
        return list;
    }
}
