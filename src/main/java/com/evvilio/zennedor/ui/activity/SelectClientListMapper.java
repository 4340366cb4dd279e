/*
 * Passes the captured list and each emitted list to SelectClientXActivity.sortByRoute, then emits
 * the captured list; the emitted list itself is not passed on.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientListMapper implements Function {

    private final List mListData;

    public SelectClientListMapper(List listData) {
        mListData = listData;
    }

    @Override
    public final Object apply(Object responses) throws Exception {
        List listData = mListData;
        SelectClientXActivity.sortByRoute(listData, (List) responses);
        return listData;
    }
}
