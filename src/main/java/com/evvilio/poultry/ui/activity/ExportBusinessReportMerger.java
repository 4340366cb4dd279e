/*
 * RxJava map step pairing a captured list with each emitted list in
 * ExportBusinessReportOneActivity.sortByAccountOrder.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ExportBusinessReportMerger implements Function {
    private final List list;

    public ExportBusinessReportMerger(List list) {
        this.list = list;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = this.list;
        // Emits the captured list, not the input, so repeated emissions all return the same
        // object.
        ExportBusinessReportOneActivity.sortByAccountOrder(list, (List) obj);
        return list;
    }
}
