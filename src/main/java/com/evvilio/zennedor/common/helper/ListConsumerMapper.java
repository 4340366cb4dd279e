/*
 * Turns a List result into the stored NumberAction after recording progress, so later stages
 * receive the action rather than the data. When a consumer is set, a non-List input throws
 * ClassCastException before delivery; with no consumer the input is never inspected.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements o: marks action as one page done and passes the List input to consumer.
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

    @Override
    public final Object apply(Object input) throws Exception {
        // pageCount is assigned 1 first and current copies it; both become 1 even for an empty
        // list.
        this.action.current = this.action.pageCount = 1;
        if (this.consumer != null) {
            this.consumer.accept((List) input);
        }
        return action;
    }
}
