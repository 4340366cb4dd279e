/*
 * Two-input RxJava combiner whose first input is a shipping statistics object; it and the emitted
 * list go to InAndOutStockOrderDetailActivity.sortGoodsSortStas.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.supplyhk.model.ScanCodeShippingSta;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ScanCodeShippingMerger implements BiFunction {
    public static final ScanCodeShippingMerger INSTANCE = new ScanCodeShippingMerger();

    private ScanCodeShippingMerger() {
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Exception {
        ScanCodeShippingSta sta = (ScanCodeShippingSta) obj;
        // Returns the statistics object as received, so the list input never reaches the stream
        // itself.
        InAndOutStockOrderDetailActivity.sortGoodsSortStas(sta, (List) obj2);
        return sta;
    }
}
