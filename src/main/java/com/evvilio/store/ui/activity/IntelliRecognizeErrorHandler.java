/*
 * Maps any Throwable to the IntelliRecognizeParamResponse captured at construction, after passing
 * both to IntelliRecognizePdfCheckoutActivity.handleRecognizeError.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;

import io.reactivex.functions.Function;

public final class IntelliRecognizeErrorHandler implements Function<Throwable, IntelliRecognizeParamResponse> {
    private final IntelliRecognizeParamResponse paramResponse;

    public IntelliRecognizeErrorHandler(IntelliRecognizeParamResponse paramResponse) {
        this.paramResponse = paramResponse;
    }

    @Override
    public final IntelliRecognizeParamResponse apply(Throwable res) throws Exception {
        IntelliRecognizePdfCheckoutActivity.handleRecognizeError(paramResponse, res);
        // Each error, of any kind, yields this same captured object, so every call on one instance
        // returns one shared response.
        return paramResponse;
    }
}
