/*
 * RxJava map step handing a module type captured at construction, with each emitted list, to
 * InAndOutStockStaActivity.filterByModule.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.model.LabelPairChecked;

import io.reactivex.functions.Function;

import java.util.List;

public final class InAndOutStockStaModuleFilter implements Function {
    private final LabelPairChecked.ModuleType moduleType;

    public InAndOutStockStaModuleFilter(LabelPairChecked.ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // The module type never changes after construction, so one instance applies the same
        // module to every emission, and the input list is passed on.
        InAndOutStockStaActivity.filterByModule(this.moduleType, list);
        return list;
    }
}
