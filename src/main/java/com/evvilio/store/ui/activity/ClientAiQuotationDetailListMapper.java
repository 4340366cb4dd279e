/*
 * Stateless list function: passes each list to ClientAiQuotationDetailTableActivity.saveGoods and
 * returns the same reference, so downstream sees the list as that call left it.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientAiQuotationDetailListMapper implements Function<List, List> {
    public static final ClientAiQuotationDetailListMapper INSTANCE = new ClientAiQuotationDetailListMapper();

    private ClientAiQuotationDetailListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        ClientAiQuotationDetailTableActivity.saveGoods(res);
        return res;
    }
}
