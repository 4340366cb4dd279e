package com.evvilio.zennedor.ui.fragment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class PassThroughFunction implements Function {
    private final Flowable source;

    public PassThroughFunction(Flowable source) {
        this.source = source;
    }

    // Hands the flag to the fragment, then passes the source on unchanged.
    @Override
    public final Object apply(Object throwableFlowable) throws Exception {
        Flowable source = this.source;
        // The input must be a Boolean. Any other type makes the cast throw before the source is
        // returned.
        ShopFunctionFragment.toPublisher(source, (Boolean) throwableFlowable);
        return source;
    }
}
