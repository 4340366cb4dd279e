package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the captured kinds and the emitted list to pruneSubKinds, then emits that same list.
 */
public final class GoodsSortListMapper implements Function {

    private final List mKinds;

    public GoodsSortListMapper(List kinds) {
        mKinds = kinds;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List list = (List) o1;
        GoodsSortActivity.pruneSubKinds(mKinds, list);
        return list;
    }
}
