package com.evvilio.zennedor.ui.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Emits the captured observable rather than the emission. The Boolean emission is dropped.
 */
public final class LoadExcelObservableMapper implements Function {

    private final Flowable mObservable;

    public LoadExcelObservableMapper(Flowable observable) {
        mObservable = observable;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        return mObservable;
    }
}
