package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Marks the action as one page done, passes the received list to the stored consumer, then yields
 * the action rather than the list.
 */
public final class ListConsumerMapper2 implements Function {
    private final NumberAction action;

    private final Consumer consumer;

    public ListConsumerMapper2(NumberAction action, Consumer consumer) {
        this.action = action;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        NumberAction action = this.action;
        action.current = action.pageCount = 1;
        if (this.consumer != null) {
            this.consumer.accept((List) list);
        }
        return action;
    }

}
