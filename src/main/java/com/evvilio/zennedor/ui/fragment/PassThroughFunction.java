package com.evvilio.zennedor.ui.fragment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class PassThroughFunction implements Function {
    private final Flowable source;

    public PassThroughFunction(Flowable source) {
        this.source = source;
    }

    // The sync flag is ignored; the source is passed on unchanged.
    @Override
    public final Object apply(Object throwableFlowable) throws Exception {
        return this.source;
    }
}
