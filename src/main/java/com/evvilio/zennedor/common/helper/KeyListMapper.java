package com.evvilio.zennedor.common.helper;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements o: the input must be a List, or the cast throws.
 */
public final class KeyListMapper implements Function {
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
        SyncHelper.assignAidToItemsSync(key, list);
        return list;
    }
}
