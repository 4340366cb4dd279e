/*
 * Passes the flag fixed at construction and each emitted list to
 * LabelPrintActivity.applyPrintFlag, then emits that same list instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LabelPrintFlagMapper implements Function {

    private final boolean mLabel;

    public LabelPrintFlagMapper(boolean label) {
        mLabel = label;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List list = (List) o1;
        LabelPrintActivity.applyPrintFlag(mLabel, list);
        return list;
    }
}
