package com.evvilio.zennedor.ui.activity;

import io.reactivex.j;
import io.reactivex.u0.o;

/**
 * Emits the captured j rather than the emission. The Boolean emission only feeds asPublisher.
 */
public final class LoadExcelObservableMapper implements o {

    private final j mObservable;

    public LoadExcelObservableMapper(j observable) {
        mObservable = observable;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        j observable = mObservable;
        LoadExcelActivity.asPublisher(observable, (Boolean) result);
        return observable;
    }
}
