package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Hands an error to SyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorLogger implements Function {

    private final NumberAction action;

    public NumberActionErrorLogger(NumberAction action) {
        this.action = action;
    }

    /**
     * Reports the error through SyncHelper, then emits the captured action in place of the
     * error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        SyncHelper.access$55700(action, (Throwable) error);
        return action;
    }
}
