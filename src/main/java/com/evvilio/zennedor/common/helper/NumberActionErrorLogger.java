package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Hands an error to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorLogger implements o {

    private final NumberAction action;

    public NumberActionErrorLogger(NumberAction action) {
        this.action = action;
    }

    /**
     * Reports the error through StockSyncHelper, then emits the captured action in place of the
     * error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.access$55700(action, (Throwable) error);
        return action;
    }
}
