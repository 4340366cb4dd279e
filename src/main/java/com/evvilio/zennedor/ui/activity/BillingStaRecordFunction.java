package com.evvilio.zennedor.ui.activity;

import app.common.ComposeResult;

import io.reactivex.functions.Function;

/**
 * Hands the captured recordId and each ComposeResult to access$8000, then emits that same result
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
        BillingStaActivity.access$8000(recordId, result);
        return result;
    }
}
