package com.evvilio.zennedor.ui.activity;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Emits the captured goodsList. The emitted list only serves as the second argument to
 * removeUnprintableSorts.
 */
public final class LabelPrintListMapper implements o {

    private final List goodsList;

    public LabelPrintListMapper(List goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public final Object apply(Object list) throws Exception {
        List result = goodsList;
        LabelPrintActivity.removeUnprintableSorts(result, (List) list);
        return result;
    }
}
