/*
 * Passes the captured list and each emitted List to LabelPrintActivity.sortSortsByRouteAndMchSn.
 * It emits the captured list, not the emitted one.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LabelPrintMergeFunction implements Function {
    private final List list;

    public LabelPrintMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        LabelPrintActivity.sortSortsByRouteAndMchSn(list, (List) packet);
        return list;
    }
}
