package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Distinct from InventoryCountDetailMerger: takes no captured list, calls markAllSelected
 * and re-emits the input list.
 */
public final class InventoryCountDetailListHandler implements Function {
    public static final InventoryCountDetailListHandler INSTANCE = new InventoryCountDetailListHandler();

    private InventoryCountDetailListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        InventoryCountDetailActivity.markAllSelected(list);
        return list;
    }
}
