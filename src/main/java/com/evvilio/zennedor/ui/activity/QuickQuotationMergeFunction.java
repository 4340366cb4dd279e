package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the captured list, not the emitted one; attachPrices receives both.
 */
public final class QuickQuotationMergeFunction implements Function {
    private final List list;

    public QuickQuotationMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        QuickQuotationActivity.attachPrices(list, (List) packet);
        return list;
    }
}
