/*
 * RxJava map step that calls InventoryCountStaActivity.filterSubKinds with a captured list and
 * each emitted list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryCountStaMerger implements Function {
    private final List staList;

    public InventoryCountStaMerger(List staList) {
        this.staList = staList;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // Returns the incoming list object, not the captured one.
        InventoryCountStaActivity.filterSubKinds(this.staList, list);
        return list;
    }
}
