package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Hands an error to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorRecorder implements o {

    private final NumberAction action;

    public NumberActionErrorRecorder(NumberAction action) {
        this.action = action;
    }

    /**
     * StockSyncHelper receives the action and error; the captured action is emitted afterwards.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.access$36400(action, (Throwable) error);
        return action;
    }
}
