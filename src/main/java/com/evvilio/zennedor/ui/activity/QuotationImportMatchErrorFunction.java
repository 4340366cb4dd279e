/*
 * Turns a Throwable into a value. The error and the IntelliRecognizeParamResponse captured at
 * construction go to QuotationImportGoodsMatchActivity.access$15100, and the stream receives the
 * captured response instead of the error.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;

import io.reactivex.functions.Function;

public final class QuotationImportMatchErrorFunction implements Function {
    private final IntelliRecognizeParamResponse response;

    public QuotationImportMatchErrorFunction(IntelliRecognizeParamResponse response) {
        this.response = response;
    }

    @Override
    public final Object apply(Object throwable) throws Exception {
        QuotationImportGoodsMatchActivity.access$15100(response, (Throwable) throwable);
        return response;
    }
}
