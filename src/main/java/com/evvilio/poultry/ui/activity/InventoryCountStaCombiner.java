/*
 * Two-input RxJava combiner passing a captured list and both emitted lists to
 * InventoryCountStaActivity.fillKindNames.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class InventoryCountStaCombiner implements BiFunction {
    private final List list;

    public InventoryCountStaCombiner(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        List list = this.list;
        // Always emits the captured list object, never either input.
        InventoryCountStaActivity.fillKindNames(list, (List) obj, (List) obj2);
        return list;
    }
}
