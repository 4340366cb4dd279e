/*
 * Records the incoming Throwable on the stored NumberAction and returns that action, so the error
 * travels on as the action. Anything not a Throwable fails the cast.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class ThrowableResetMapper implements Function {
    private final NumberAction action;

    public ThrowableResetMapper(NumberAction action) {
        this.action = action;
    }

    @Override
    public final Object apply(Object throwable) throws Exception {
        NumberAction action = this.action;
        action.throwable = (Throwable) throwable;
        return action;
    }

}
