/*
 * Stateless singleton mapper that casts each emission to a List, hands it to
 * LabelPrintActivity.prepareLabelList, and emits that same list.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LabelPrintListMapper2 implements Function {
    public static final LabelPrintListMapper2 INSTANCE = new LabelPrintListMapper2();

    private LabelPrintListMapper2() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        LabelPrintActivity.prepareLabelList(list);
        return list;
    }
}
