package com.evvilio.zennedor.ui.fragment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * Hands the emitted flag to {@link ClientListFragment} and passes the source on unchanged.
 */
public final class ConditionalForwardFunction implements Function {

    private final Flowable source;

    public ConditionalForwardFunction(Flowable source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object hasSyncData) throws Exception {
        Flowable source = this.source;
        ClientListFragment.asPublisher(source, (Boolean) hasSyncData);
        return source;
    }
}
