package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Hands an error to SyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorTracker implements Function {

    private final NumberAction action;

    public NumberActionErrorTracker(NumberAction action) {
        this.action = action;
    }

    /**
     * Hands the error to SyncHelper, then returns the captured action so the stream continues
     * with it.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        SyncHelper.access$15100(action, (Throwable) error);
        return action;
    }
}
