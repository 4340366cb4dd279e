/*
 * Map step holding one boolean chosen at construction. Each emitted List is passed with that flag
 * to LabelPrintActivity.filterByFlag, and then the same list is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LabelPrintFlagListFunction implements Function {
    private final boolean flag;

    public LabelPrintFlagListFunction(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List list = (List) o1;
        LabelPrintActivity.filterByFlag(flag, list);
        return list;
    }
}
