/*
 * Map step with one shared stateless instance: each emitted List is handed to
 * QuickQuotationActivity.prepareList, and then that same list object is emitted to the next step.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class QuickQuotationListFunction implements Function {

    public static final QuickQuotationListFunction instance = new QuickQuotationListFunction();

    private QuickQuotationListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        QuickQuotationActivity.prepareList(list);
        return list;
    }
}
