package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Implements o for errors: the input must be a Throwable.
 */
public final class ErrorRetryMapper implements o {
    private final NumberAction action;

    public ErrorRetryMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    /**
     * Returns action after retryErrorAction, never the error.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.retryErrorAction(action, (Throwable) input);
        return action;
    }
}
