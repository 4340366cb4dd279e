/*
 * Stores the received Throwable on the shared NumberAction and emits that action, so an error
 * becomes the action value. A non-Throwable argument throws ClassCastException.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class ThrowableLogMapper implements Function {
    private final NumberAction action;

    public ThrowableLogMapper(NumberAction action) {
        this.action = action;
    }

    @Override
    public final Object apply(Object throwable) throws Exception {
        NumberAction action = this.action;
        action.throwable = (Throwable) throwable;
        return action;
    }
}
