package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Saves the received list for the captured action, then yields the action itself, not the list.
 */
public final class ListResultMapper implements o {
    private final NumberAction action;

    public ListResultMapper(NumberAction action) {
        this.action = action;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        NumberAction action = this.action;
        StockSyncHelper.saveListResult(action, (List) list);
        return action;
    }
}
