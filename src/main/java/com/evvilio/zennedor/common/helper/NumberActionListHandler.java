package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands the received list to SyncHelper and maps it to the captured action.
 */
public final class NumberActionListHandler implements Function {

    private final Long id;
    private final NumberAction action;
    private final Consumer consumer;

    public NumberActionListHandler(Long id, NumberAction action, Consumer consumer) {
        this.id = id;
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * SyncHelper receives the id, action, consumer and list. The list is then dropped and the
     * action emitted.
     */
    @Override
    public Object apply(Object list) throws Exception {
        Long id = this.id;
        NumberAction action = this.action;
        SyncHelper.access$164800(id, action, consumer, (List) list);
        return action;
    }
}
