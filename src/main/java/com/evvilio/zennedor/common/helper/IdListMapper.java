package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

import java.util.List;

/**
 * Implements o: passes id, action, consumer and the List input to applyIdList.
 */
public final class IdListMapper implements o {
    private final Long id;
    private final NumberAction action;
    private final g consumer;

    public IdListMapper(
            final Long id,
            final NumberAction action,
            final g consumer
    ) {
        this.id = id;
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * Returns action, not the list. A non-List input throws ClassCastException.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.applyIdList(id, action, consumer, (List) input);
        return action;
    }
}
