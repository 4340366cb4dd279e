package com.evvilio.zennedor.model;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

// Ignores the flag and emits the held source.
public final class FlowableBooleanForwarder implements Function {
    private final Flowable source;

    public FlowableBooleanForwarder(Flowable source) {
        this.source = source;
    }

    /**
     * The Boolean is dropped; downstream always gets the source given to the constructor.
     */
    @Override
    public final Object apply(Object flag) throws Exception {
        return this.source;
    }
}
