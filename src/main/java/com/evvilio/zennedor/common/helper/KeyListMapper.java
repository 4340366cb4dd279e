package com.evvilio.zennedor.common.helper;

import com.evvilio.network.api.bean.ItemInfo;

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
     * Returns the same list reference it received, after setting each ItemInfo's aid to key.
     */
    @Override
    public final Object apply(Object input) throws Exception {
        List list = (List) input;
        for (Object item : list) {
            ((ItemInfo) item).aid = key;
        }
        return list;
    }
}
