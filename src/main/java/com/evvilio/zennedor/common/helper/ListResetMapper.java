package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Implements o: the input must be a List, or the cast throws.
 */
public final class ListResetMapper implements o {
    private final NumberAction action;

    public ListResetMapper(
            final NumberAction action
    ) {
        this.action = action;
    }

    /**
     * Returns action after resetActionList, not the list.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        StockSyncHelper.resetActionList(action, (List) input);
        return action;
    }
}
