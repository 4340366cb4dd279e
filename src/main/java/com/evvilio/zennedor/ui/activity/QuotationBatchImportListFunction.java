/*
 * Map step with one shared stateless instance: each emitted List is passed to
 * QuotationBatchImportActivity.saveLocalActions, and then the same list is emitted. If that call
 * throws, the stream errors instead.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class QuotationBatchImportListFunction implements Function {

    public static final QuotationBatchImportListFunction instance = new QuotationBatchImportListFunction();

    private QuotationBatchImportListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        QuotationBatchImportActivity.saveLocalActions(list);
        return list;
    }
}
