/*
 * Turns an error into a value. The incoming object is cast to Throwable and passed, with the
 * recognize response captured at construction, to
 * IntelliRecognizeBillingActivity.onRecognizeError. The captured response is then emitted in place
 * of the error.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;

import io.reactivex.functions.Function;

public final class IntelliRecognizeErrorFunction implements Function {
    private final IntelliRecognizeParamResponse response;

    public IntelliRecognizeErrorFunction(IntelliRecognizeParamResponse intelliRecognizeParamResponse) {
        this.response = intelliRecognizeParamResponse;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        IntelliRecognizeParamResponse intelliRecognizeParamResponse = this.response;
        IntelliRecognizeBillingActivity.onRecognizeError(intelliRecognizeParamResponse, (Throwable) obj);
        return intelliRecognizeParamResponse;
    }
}
