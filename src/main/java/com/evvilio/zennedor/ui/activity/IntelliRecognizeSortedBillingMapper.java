package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * syncOrderList gets the captured list and the emitted Boolean. Downstream receives the captured
 * list rather than the flag.
 */
public final class IntelliRecognizeSortedBillingMapper implements Function {
    private final List previousList;

    public IntelliRecognizeSortedBillingMapper(List list) {
        this.previousList = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.previousList;
        Boolean bool = (Boolean) obj;
        IntelliRecognizeSortedBillingActivity.syncOrderList(list, bool);
        return list;
    }
}
