/*
 * RxJava map step that calls InventoryCountDetailActivity.filterKindsByGoods with a captured
 * details list and each emitted list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryCountDetailMerger implements Function {
    private final List details;

    public InventoryCountDetailMerger(List details) {
        this.details = details;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The input list, not the captured details, is what gets re-emitted.
        InventoryCountDetailActivity.filterKindsByGoods(this.details, list);
        return list;
    }
}
