package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records an error on the captured action and maps it to that action.
 */
public final class NumberActionErrorNotifier implements Function {

    private final NumberAction action;

    public NumberActionErrorNotifier(NumberAction action) {
        this.action = action;
    }

    /**
     * Records the error on the action, then emits the captured action in place of the error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        action.throwable = (Throwable) error;
        return action;
    }
}
