/*
 * Uses java.util.function.Function rather than RxJava's, so apply declares no checked exception.
 * The single shared instance passes each SortRecordSomeThing to BillingStaActivity.access$15100
 * and returns it.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.SortRecordSomeThing;

import java.util.function.Function;

public final class BillingStaSortRecordFunction implements Function {

    public static final BillingStaSortRecordFunction instance = new BillingStaSortRecordFunction();

    private BillingStaSortRecordFunction() {}

    @Override
    public final Object apply(Object packet) {
        SortRecordSomeThing thing = (SortRecordSomeThing) packet;
        BillingStaActivity.access$15100(thing);
        return thing;
    }
}
