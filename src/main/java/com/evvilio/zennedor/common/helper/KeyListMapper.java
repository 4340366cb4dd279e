package com.evvilio.zennedor.common.helper;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Implements o: the input must be a List, or the cast throws.
 */
public final class KeyListMapper implements o {
    private final String key;

    public KeyListMapper(
            final String key
    ) {
        this.key = key;
    }

    /**
     * Returns the same list reference it received, after assignAidToItemsSync.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        List list = (List) input;
        StockSyncHelper.assignAidToItemsSync(key, list);
        return list;
    }
}
