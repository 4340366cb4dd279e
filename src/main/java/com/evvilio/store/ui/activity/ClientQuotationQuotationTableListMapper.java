/*
 * Stateless list function: passes each list to
 * ClientQuotationQuotationTableActivity.filterQuotationItems and returns the same reference, so
 * only what that call does in place reaches downstream stages.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientQuotationQuotationTableListMapper implements Function<List, List> {
    public static final ClientQuotationQuotationTableListMapper INSTANCE = new ClientQuotationQuotationTableListMapper();

    private ClientQuotationQuotationTableListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        ClientQuotationQuotationTableActivity.filterQuotationItems(res);
        return res;
    }
}
