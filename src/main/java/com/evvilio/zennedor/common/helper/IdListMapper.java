package com.evvilio.zennedor.common.helper;

import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements o: sets id as mchId on each kind of the List input, marks action as one page
 * done and passes the list to consumer.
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
        for (MchKindItem item : (List<MchKindItem>) input) {
            item.mchId = this.id;
        }
        this.action.pageCount = 1;
        this.action.current = 1;
        if (this.consumer != null) {
            this.consumer.accept(input);
        }
        return action;
    }
}
