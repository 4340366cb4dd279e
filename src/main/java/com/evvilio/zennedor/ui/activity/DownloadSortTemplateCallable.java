/*
 * Wraps a list given at construction; apply passes it to
 * DownloadSortTemplateActivity.fillTemplateItems and returns that same list object, not a copy.
 */
package com.evvilio.zennedor.ui.activity;

import app.util.callback.ThrowingSupplier;

import java.util.ArrayList;

public final class DownloadSortTemplateCallable implements ThrowingSupplier {
    private final ArrayList items;

    public DownloadSortTemplateCallable(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final Object apply() throws Exception {
        ArrayList arrayList = this.items;
        DownloadSortTemplateActivity.fillTemplateItems(arrayList);
        return arrayList;
    }
}
