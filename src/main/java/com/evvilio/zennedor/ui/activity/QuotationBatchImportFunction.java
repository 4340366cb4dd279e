/*
 * Passes the captured list and the incoming Boolean to
 * QuotationBatchImportActivity.applyBatchResult, then emits the captured list in place of the
 * flag.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class QuotationBatchImportFunction implements Function {
    private final List items;

    public QuotationBatchImportFunction(List items) {
        this.items = items;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        List list = this.items;
        QuotationBatchImportActivity.applyBatchResult(list, (Boolean) flag);
        return list;
    }
}
