package com.evvilio.zennedor.ui.activity;

import io.reactivex.j;
import io.reactivex.functions.Function;

/**
 * Emits the captured observable itself, after passing it and the Boolean to checkEnough.
 */
public final class BatchInventoryCheckoutFunction implements Function {
    private final j observable;

    public BatchInventoryCheckoutFunction(j observable) {
        this.observable = observable;
    }

    @Override
    public final Object apply(Object isEnough) throws Exception {
        BatchInventoryCheckoutActivity.checkEnough(observable, (Boolean) isEnough);
        return observable;
    }
}
