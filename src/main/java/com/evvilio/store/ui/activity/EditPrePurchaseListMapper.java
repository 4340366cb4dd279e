/*
 * Singleton RxJava Function for a map step: it hands the list to
 * EditStorePrePurchaseItemXActivity.removeDuplicateItems and returns that same list object, so
 * downstream steps see only in-place changes.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class EditPrePurchaseListMapper implements Function<List, List> {
    public static final EditPrePurchaseListMapper INSTANCE = new EditPrePurchaseListMapper();

    private EditPrePurchaseListMapper() {
    }

    @Override
    public final List apply(List items) throws Exception {
        EditStorePrePurchaseItemXActivity.removeDuplicateItems(items);
        return items;
    }
}
