package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;

/**
 * Hands an error to SyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorRecorder implements Function {

    private final NumberAction action;

    public NumberActionErrorRecorder(NumberAction action) {
        this.action = action;
    }

    /**
     * SyncHelper receives the action and error; the captured action is emitted afterwards.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        SyncHelper.access$36400(action, (Throwable) error);
        return action;
    }
}
