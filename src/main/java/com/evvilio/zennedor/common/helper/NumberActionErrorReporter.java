package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Hands an error to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorReporter implements o {

    private final NumberAction action;

    public NumberActionErrorReporter(NumberAction action) {
        this.action = action;
    }

    /**
     * Gives the error to StockSyncHelper and emits the captured action instead of the error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.access$34300(action, (Throwable) error);
        return action;
    }
}
