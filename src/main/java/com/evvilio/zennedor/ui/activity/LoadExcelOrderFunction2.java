/*
 * Sets the DataSources captured at construction on each incoming composed poultry order, then
 * emits the same order object. The input itself is changed, so any other holder of that order also
 * sees the new dataSources value.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.model.ParsedPoultryOrder;

import io.reactivex.functions.Function;

public final class LoadExcelOrderFunction2 implements Function {
    private final DataSources dataSources;

    public LoadExcelOrderFunction2(DataSources dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public final Object apply(Object order) throws Exception {
        DataSources sources = this.dataSources;
        ParsedPoultryOrder.ComposedPoultryOrder composedPoultryOrder = (ParsedPoultryOrder.ComposedPoultryOrder) order;
        composedPoultryOrder.dataSources = sources;
        return composedPoultryOrder;
    }
}
