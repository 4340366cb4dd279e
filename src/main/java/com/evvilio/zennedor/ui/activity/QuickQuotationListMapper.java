/*
 * Stateless singleton mapper that casts each emission to a List, passes it to
 * QuickQuotationActivity.refreshQuotations, and emits that same list.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class QuickQuotationListMapper implements Function {
    public static final QuickQuotationListMapper INSTANCE = new QuickQuotationListMapper();

    private QuickQuotationListMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        QuickQuotationActivity.refreshQuotations(list);
        return list;
    }
}
