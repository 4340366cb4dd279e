package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the captured parent list and the emitted list to bindSubKinds, then emits the
 * emitted list.
 */
public final class StockQueryListMapper implements Function {

    private final List mListParent;

    public StockQueryListMapper(List listParent) {
        mListParent = listParent;
    }

    @Override
    public final Object apply(Object mchKindItems) throws Exception {
        List list = (List) mchKindItems;
        StockQueryActivity.bindSubKinds(mListParent, list);
        return list;
    }
}
