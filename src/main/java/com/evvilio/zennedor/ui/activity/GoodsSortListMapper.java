package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the captured sort rows and the emitted kinds to buildSubKinds, then emits those kinds.
 */
public final class GoodsSortListMapper implements Function {

    private final List staItems;

    public GoodsSortListMapper(List staItems) {
        this.staItems = staItems;
    }

    @Override
    public final Object apply(Object mchKindItems) throws Exception {
        List list = (List) mchKindItems;
        GoodsSortActivity.buildSubKinds(staItems, list);
        return list;
    }
}
