/*
 * Stateless RxJava map step that hands each emitted list to
 * InventoryCountStaActivity.selectEntireItems and passes the same list on.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class InventoryCountStaListHandler implements Function {
    /**
     * Shared single instance; no fields means no per-use state.
     */
    public static final InventoryCountStaListHandler INSTANCE = new InventoryCountStaListHandler();

    private InventoryCountStaListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        InventoryCountStaActivity.selectEntireItems(list);
        return list;
    }
}
