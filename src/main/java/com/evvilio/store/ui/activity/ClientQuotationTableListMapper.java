/*
 * Stateless list function: passes each list to ClientQuotationTableActivity.sortByMchSn and then
 * returns that same list reference unchanged by this class.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ClientQuotationTableListMapper implements Function<List, List> {
    public static final ClientQuotationTableListMapper INSTANCE = new ClientQuotationTableListMapper();

    private ClientQuotationTableListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        ClientQuotationTableActivity.sortByMchSn(res);
        return res;
    }
}
