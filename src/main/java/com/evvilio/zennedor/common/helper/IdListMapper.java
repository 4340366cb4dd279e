package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements o: passes id, action, consumer and the List input to applyIdList.
 */
public final class IdListMapper implements Function {
    private final Long id;
    private final NumberAction action;
    private final Consumer consumer;

    public IdListMapper(
            final Long id,
            final NumberAction action,
            final Consumer consumer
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
        SyncHelper.applyIdList(id, action, consumer, (List) input);
        return action;
    }
}
