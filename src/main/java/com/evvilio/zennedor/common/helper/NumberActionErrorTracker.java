package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Hands an error to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorTracker implements o {

    private final NumberAction action;

    public NumberActionErrorTracker(NumberAction action) {
        this.action = action;
    }

    /**
     * Hands the error to StockSyncHelper, then returns the captured action so the stream continues
     * with it.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.access$15100(action, (Throwable) error);
        return action;
    }
}
