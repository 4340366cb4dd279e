/*
 * Stateless list function: passes each incoming list to AiQuotationTableActivity.saveGoodsList,
 * then returns that same list reference, so later stages see whatever that call left in it.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AiQuotationTableListMapper implements Function<List, List> {
    public static final AiQuotationTableListMapper INSTANCE = new AiQuotationTableListMapper();

    private AiQuotationTableListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        AiQuotationTableActivity.saveGoodsList(res);
        return res;
    }
}
