/*
 * Mapper holding one item list. Each emitted Boolean is passed with that list to
 * DataImportExportActivity.handleImportResult, and the captured list replaces the flag downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class DataImportExportMapper implements Function {
    private final List items;

    public DataImportExportMapper(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.items;
        Boolean bool = (Boolean) obj;
        DataImportExportActivity.handleImportResult(list, bool);
        return list;
    }
}
