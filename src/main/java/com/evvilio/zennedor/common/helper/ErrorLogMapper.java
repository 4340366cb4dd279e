package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Implements o for errors: the input must be a Throwable.
 */
public final class ErrorLogMapper implements o {
    private final NumberAction action;

    public ErrorLogMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    /**
     * Returns action after logging, not the error itself.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.logErrorAction(action, (Throwable) input);
        return action;
    }
}
