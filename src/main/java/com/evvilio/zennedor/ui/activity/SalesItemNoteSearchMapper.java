/*
 * Passes the Long captured at construction and each emitted ArrayList to
 * SalesItemNoteSearchActivity.sortItems, then emits that list; an emission that is not an
 * ArrayList fails the cast.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class SalesItemNoteSearchMapper implements Function {

    private final Long mSubKinds;

    public SalesItemNoteSearchMapper(Long subKinds) {
        mSubKinds = subKinds;
    }

    @Override
    public final Object apply(Object salesItems) throws Exception {
        ArrayList list = (ArrayList) salesItems;
        SalesItemNoteSearchActivity.sortItems(mSubKinds, list);
        return list;
    }
}
