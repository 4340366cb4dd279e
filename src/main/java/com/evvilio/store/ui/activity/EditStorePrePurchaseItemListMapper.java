/*
 * Stateless list function: passes each list to
 * EditStorePrePurchaseItemActivity.removeDuplicateItems and returns the same reference, so any
 * removal must happen in place to reach downstream stages.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class EditStorePrePurchaseItemListMapper implements Function<List, List> {
    public static final EditStorePrePurchaseItemListMapper INSTANCE = new EditStorePrePurchaseItemListMapper();

    private EditStorePrePurchaseItemListMapper() {
    }

    @Override
    public final List apply(List res) throws Exception {
        EditStorePrePurchaseItemActivity.removeDuplicateItems(res);
        return res;
    }
}
