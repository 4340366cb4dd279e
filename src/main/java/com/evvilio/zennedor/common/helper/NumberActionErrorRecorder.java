package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Records an error on the captured action and maps it to that action.
 */
public final class NumberActionErrorRecorder implements Function {

    private final NumberAction action;

    public NumberActionErrorRecorder(NumberAction action) {
        this.action = action;
    }

    /**
     * The error is recorded on the action; the captured action is emitted afterwards.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        action.throwable = (Throwable) error;
        return action;
    }
}
