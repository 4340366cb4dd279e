package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

import java.util.List;

/**
 * Passes the stored consumer and the received list to handleConsumerList, then yields the action
 * rather than the list.
 */
public final class ListConsumerMapper2 implements o {
    private final NumberAction action;

    private final g consumer;

    public ListConsumerMapper2(NumberAction action, g consumer) {
        this.action = action;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.handleConsumerList(action, this.consumer, (List) list);
        return action;
    }

}
