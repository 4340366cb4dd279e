package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Hands an error to SyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorReporter implements Function {

    private final NumberAction action;

    public NumberActionErrorReporter(NumberAction action) {
        this.action = action;
    }

    /**
     * Gives the error to SyncHelper and emits the captured action instead of the error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        SyncHelper.access$34300(action, (Throwable) error);
        return action;
    }
}
