/*
 * RxJava map step that hands each emitted list to BatchBillingCreateItemActivity.checkItemList and
 * then re-emits that same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchBillingCreateItemChecker implements Function {
    /**
     * Holds no state, so this one shared instance can serve every stream.
     */
    public static final BatchBillingCreateItemChecker INSTANCE = new BatchBillingCreateItemChecker();

    private BatchBillingCreateItemChecker() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        BatchBillingCreateItemActivity.checkItemList(list);
        return list;
    }
}
