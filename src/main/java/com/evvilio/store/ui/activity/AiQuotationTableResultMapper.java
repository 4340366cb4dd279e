/*
 * Passes each incoming value of type a to AiQuotationTableActivity.passResult and returns the
 * identical object; with no fields, the single shared INSTANCE can serve every caller.
 */
package com.evvilio.store.ui.activity;

import g3.c.a;

import io.reactivex.functions.Function;

public final class AiQuotationTableResultMapper implements Function<a, a> {
    public static final AiQuotationTableResultMapper INSTANCE = new AiQuotationTableResultMapper();

    private AiQuotationTableResultMapper() {
    }

    @Override
    public final a apply(a res) throws Exception {
        AiQuotationTableActivity.passResult(res);
        return res;
    }
}
