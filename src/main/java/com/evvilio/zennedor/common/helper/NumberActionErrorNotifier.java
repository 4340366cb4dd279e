package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Hands an error to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionErrorNotifier implements o {

    private final NumberAction action;

    public NumberActionErrorNotifier(NumberAction action) {
        this.action = action;
    }

    /**
     * Passes the error to StockSyncHelper, then emits the captured action in place of the error.
     */
    @Override
    public Object apply(Object error) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.access$11500(action, (Throwable) error);
        return action;
    }
}
