package com.evvilio.zennedor.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

/**
 * Hands the captured recordId and each ComposeResult to groupByKind, then emits that same result
 * unchanged.
 */
public final class BillingStaRecordFunction implements Function {
    private final Long recordId;

    public BillingStaRecordFunction(Long recordId) {
        this.recordId = recordId;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        ComposeResult result = (ComposeResult) packet;
        BillingStaActivity.groupByKind(recordId, result);
        return result;
    }
}
