package com.evvilio.zennedor.ui.fragment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Ignores the value (the sync result) and always returns the held source.
 */
public final class ObservableReturnFunction implements Function {
    private final Flowable observable;

    public ObservableReturnFunction(Flowable observable){
        this.observable = observable;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return this.observable;
    }
}
