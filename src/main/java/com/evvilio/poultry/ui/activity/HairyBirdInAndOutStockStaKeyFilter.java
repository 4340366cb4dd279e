/*
 * RxJava map step that calls HairyBirdInAndOutStockStaActivity.buildItemStats with a key captured
 * at construction and each emitted list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class HairyBirdInAndOutStockStaKeyFilter implements Function {
    private final Long key;

    public HairyBirdInAndOutStockStaKeyFilter(Long key) {
        this.key = key;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The boxed key is passed exactly as stored, and the input list is re-emitted.
        HairyBirdInAndOutStockStaActivity.buildItemStats(this.key, list);
        return list;
    }
}
