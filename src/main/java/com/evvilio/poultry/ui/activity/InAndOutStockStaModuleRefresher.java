/*
 * RxJava map step that calls InAndOutStockStaActivity.refreshModule with a fixed module type and
 * each emitted list, then re-emits the list.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.model.LabelPairChecked;

import io.reactivex.functions.Function;

import java.util.List;

public final class InAndOutStockStaModuleRefresher implements Function {
    private final LabelPairChecked.ModuleType moduleType;

    public InAndOutStockStaModuleRefresher(LabelPairChecked.ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The list is returned after the call, so downstream receives it in whatever state
        // refreshModule leaves it, as the same object.
        InAndOutStockStaActivity.refreshModule(this.moduleType, list);
        return list;
    }
}
