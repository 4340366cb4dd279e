package com.evvilio.zennedor.ui.fragment;

import io.reactivex.j;
import io.reactivex.functions.Function;

public final class PassThroughFunction implements Function {
    private final j source;

    public PassThroughFunction(j source) {
        this.source = source;
    }

    // Hands the flag to the fragment, then passes the source on unchanged.
    @Override
    public final Object apply(Object throwableFlowable) throws Exception {
        j source = this.source;
        // The input must be a Boolean. Any other type makes the cast throw before the source is
        // returned.
        ShopFunctionFragment.toPublisher(source, (Boolean) throwableFlowable);
        return source;
    }
}
