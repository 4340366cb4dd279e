/*
 * Error-mapping function: stores the incoming Throwable on the captured NumberAction and emits
 * that same action, turning the error into a normal value downstream.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class NumberActionErrorMapper implements Function {
    private final NumberAction numberAction;

    public NumberActionErrorMapper(NumberAction numberAction) {
        this.numberAction = numberAction;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        this.numberAction.throwable = (Throwable) error;
        return this.numberAction;
    }
}
