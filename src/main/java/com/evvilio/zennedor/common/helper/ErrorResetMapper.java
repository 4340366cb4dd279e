package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

/**
 * Implements o for errors: the input must be a Throwable.
 */
public final class ErrorResetMapper implements o {
    private final NumberAction action;

    public ErrorResetMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    /**
     * Returns action after resetErrorAction, never the error.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.resetErrorAction(action, (Throwable) input);
        return action;
    }
}
