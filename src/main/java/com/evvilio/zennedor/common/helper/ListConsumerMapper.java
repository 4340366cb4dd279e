package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements o: passes action, consumer and the List input to applyConsumerList.
 */
public final class ListConsumerMapper implements Function {
    private final NumberAction action;
    private final Consumer consumer;

    public ListConsumerMapper(
            final NumberAction action,
            final Consumer consumer
    ) {
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * Returns action, whatever the list held. A non-List input throws ClassCastException.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        SyncHelper.applyConsumerList(action, consumer, (List) input);
        return action;
    }
}
