package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the incoming list; the captured list and keyword are passed alongside it to computeKindColumns.
 */
public final class BillingStaFilterFunction implements Function {
    private final List list;
    private final String keyword;

    public BillingStaFilterFunction(List list, String keyword) {
        this.list = list;
        this.keyword = keyword;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        List result = (List) packet;
        BillingStaActivity.computeKindColumns(list, keyword, result);
        return result;
    }
}
