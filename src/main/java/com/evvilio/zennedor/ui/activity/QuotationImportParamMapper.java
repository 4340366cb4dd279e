/*
 * Passes each emitted EOrderModifyMchMixParam to
 * QuotationImportHistoricalQuotationActivity.calcDiscount and emits the same object, so it carries
 * whatever calcDiscount set on it. An emission of any other type fails the cast.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class QuotationImportParamMapper implements Function {

    public static final QuotationImportParamMapper INSTANCE = new QuotationImportParamMapper();

    private QuotationImportParamMapper() {
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        EOrderModifyMchMixParam input = (EOrderModifyMchMixParam) o1;
        QuotationImportHistoricalQuotationActivity.calcDiscount(input);
        return input;
    }
}
