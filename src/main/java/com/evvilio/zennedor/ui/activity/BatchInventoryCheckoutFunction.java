/*
 * Takes a Boolean, passes it with the Flowable captured at construction to
 * BatchInventoryCheckoutActivity.checkEnough, and then emits that captured Flowable instead of the
 * Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class BatchInventoryCheckoutFunction implements Function {
    private final Flowable observable;

    public BatchInventoryCheckoutFunction(Flowable observable) {
        this.observable = observable;
    }

    @Override
    public final Object apply(Object isEnough) throws Exception {
        // If the emission is not a Boolean, the cast throws ClassCastException, and RxJava
        // delivers it downstream as an error.
        BatchInventoryCheckoutActivity.checkEnough(observable, (Boolean) isEnough);
        return observable;
    }
}
