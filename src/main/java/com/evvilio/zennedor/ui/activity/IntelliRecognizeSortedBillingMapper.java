/*
 * The Boolean cast is the only use of the emitted value, so a non-Boolean emission fails with
 * ClassCastException. Every valid emission yields the same captured list instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Downstream receives the captured list rather than the emitted flag.
 */
public final class IntelliRecognizeSortedBillingMapper implements Function {
    private final List previousList;

    public IntelliRecognizeSortedBillingMapper(List previousList) {
        this.previousList = previousList;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        List list = this.previousList;
        Boolean ignored = (Boolean) flag;
        return list;
    }
}
