package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

import java.util.List;

/**
 * Hands the received list to StockSyncHelper and maps it to the captured action.
 */
public final class NumberActionListHandler implements o {

    private final Long id;
    private final NumberAction action;
    private final g consumer;

    public NumberActionListHandler(Long id, NumberAction action, g consumer) {
        this.id = id;
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * StockSyncHelper receives the id, action, consumer and list. The list is then dropped and the
     * action emitted.
     */
    @Override
    public Object apply(Object list) throws Exception {
        Long id = this.id;
        NumberAction action = this.action;
        StockSyncHelper.access$164800(id, action, consumer, (List) list);
        return action;
    }
}
