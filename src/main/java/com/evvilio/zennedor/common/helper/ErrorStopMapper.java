/*
 * Replaces an incoming Throwable with the NumberAction given at construction, after saving it in
 * action.throwable; only the latest error stays recorded there.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

public final class ErrorStopMapper implements Function {
    private final NumberAction action;

    public ErrorStopMapper(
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
