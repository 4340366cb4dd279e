/*
 * RxJava combiner, shared as one INSTANCE, that casts both emitted values to Lists and passes them
 * to AutoPrintActivity.mergeLists. It emits the first list, so the second list itself never goes
 * downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class AutoPrintListCombiner implements BiFunction {
    public static final AutoPrintListCombiner INSTANCE = new AutoPrintListCombiner();

    private AutoPrintListCombiner() {
    }

    @Override
    public final Object apply(Object first, Object second) throws Exception {
        List list = (List) first;
        List otherList = (List) second;
        AutoPrintActivity.mergeLists(list, otherList);
        return list;
    }
}
