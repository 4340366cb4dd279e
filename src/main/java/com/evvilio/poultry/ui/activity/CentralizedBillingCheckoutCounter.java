/*
 * RxJava map step that calls CentralizedBillingCheckoutActivity.handleCiParams with each emitted
 * list and a counter shared across calls, then re-emits the list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class CentralizedBillingCheckoutCounter implements Function {
    /**
     * The reference is stored, not copied, so the caller and every apply call act on one
     * AtomicInteger whose value lasts across emissions.
     */
    private final AtomicInteger counter;

    public CentralizedBillingCheckoutCounter(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        CentralizedBillingCheckoutActivity.handleCiParams(this.counter, list);
        return list;
    }
}
