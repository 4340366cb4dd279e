/*
 * Treats a List result as one finished page: sets the stored action's current and pageCount to 1,
 * gives the list to the optional consumer, and emits the action.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public final class ListCallbackMapper implements Function {
    private final NumberAction action;
    private final Consumer consumer;

    public ListCallbackMapper(
            final NumberAction action,
            final Consumer consumer
    ) {
        this.action = action;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        this.action.current = this.action.pageCount = 1;
        // With a null consumer the list is never cast or delivered, but the action still shows one
        // page done.
        if (this.consumer != null) {
            this.consumer.accept((List) input);
        }
        return action;
    }
}
