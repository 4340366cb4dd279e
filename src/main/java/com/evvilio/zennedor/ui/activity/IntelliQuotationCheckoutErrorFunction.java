/*
 * Turns a Throwable into a value. The error and the IntelliQuotationParam captured at construction
 * go to IntelliQuotationCheckoutActivity.access$30900, and the stream receives the captured param
 * instead of the error.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliQuotationParam;

import io.reactivex.functions.Function;

public final class IntelliQuotationCheckoutErrorFunction implements Function {
    private final IntelliQuotationParam param;

    public IntelliQuotationCheckoutErrorFunction(IntelliQuotationParam param) {
        this.param = param;
    }

    @Override
    public final Object apply(Object throwable) throws Exception {
        IntelliQuotationCheckoutActivity.access$30900(param, (Throwable) throwable);
        return param;
    }
}
