package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

import java.util.List;

/**
 * Implements o: passes action, consumer and the List input to applyConsumerList.
 */
public final class ListConsumerMapper implements o {
    private final NumberAction action;
    private final g consumer;

    public ListConsumerMapper(
            final NumberAction action,
            final g consumer
    ) {
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * Returns action, whatever the list held. A non-List input throws ClassCastException.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.applyConsumerList(action, consumer, (List) input);
        return action;
    }
}
