/*
 * Stateless list function: passes each list to
 * ClientAiQuotationDetailTableActivity.markAllSelected and returns the same list object, carrying
 * any changes made by that call downstream.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientAiQuotationDetailTableMapper implements Function<List, List> {
    public static final ClientAiQuotationDetailTableMapper INSTANCE = new ClientAiQuotationDetailTableMapper();

    private ClientAiQuotationDetailTableMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        ClientAiQuotationDetailTableActivity.markAllSelected(res);
        return res;
    }
}
