/*
 * Supplier that, on each apply call, hands a list captured at construction to
 * SortOperationRecordListActivity.loadOperationRecords and returns that same list.
 */
package com.evvilio.poultry.ui.activity;

import app.util.callback.ThrowingSupplier;

import java.util.List;

public final class SortOperationRecordLoader implements ThrowingSupplier {
    private final List list;

    public SortOperationRecordLoader(List list) {
        this.list = list;
    }

    @Override // app.util.callback.ThrowingSupplier
    public final Object apply() throws Exception {
        List list = this.list;
        // Checked exceptions from the load propagate, since apply declares throws Exception.
        SortOperationRecordListActivity.loadOperationRecords(list);
        return list;
    }
}
