/*
 * Passes the captured list and each emitted List to BillingStaActivity.sortDetailRecords. It emits
 * the captured list, not the emitted one.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BillingStaListFunction2 implements Function {
    private final List list;

    public BillingStaListFunction2(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        BillingStaActivity.sortDetailRecords(list, (List) packet);
        return list;
    }
}
