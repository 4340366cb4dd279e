/*
 * Casts its input to Throwable, writes it into action.throwable and returns the same action
 * instance, so successive errors overwrite one another there.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class ErrorLogMapper implements Function {
    private final NumberAction action;

    public ErrorLogMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        action.throwable = (Throwable) input;
        return action;
    }
}
