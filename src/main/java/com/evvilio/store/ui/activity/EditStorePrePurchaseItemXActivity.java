package com.evvilio.store.ui.activity;

import android.app.Activity;

import com.evvilio.store.ui.model.StorePrePurchaseItem;

/**
 * The goods-in list's edit screen: the same editing as EditStorePrePurchaseItemActivity, with its
 * result keyed by this class.
 */
public class EditStorePrePurchaseItemXActivity extends EditStorePrePurchaseItemActivity {

    public static void launch(Activity activity, StorePrePurchaseItem item) {
        launch(activity, item, EditStorePrePurchaseItemXActivity.class);
    }
}
