package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

import java.util.List;

/**
 * Implements o: passes action, consumer and the List input to applyListCallback.
 */
public final class ListCallbackMapper implements o {
    private final NumberAction action;
    private final g consumer;

    public ListCallbackMapper(
            final NumberAction action,
            final g consumer
    ) {
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * Returns action, not the list. A non-List input throws ClassCastException.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.applyListCallback(action, consumer, (List) input);
        return action;
    }
}
