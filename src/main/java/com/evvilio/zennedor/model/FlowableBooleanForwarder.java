package com.evvilio.zennedor.model;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

// Hands the flag to ImportSupplier and emits the held source.
public final class FlowableBooleanForwarder implements Function {
    private final Flowable source;

    public FlowableBooleanForwarder(Flowable source) {
        this.source = source;
    }

    /**
     * The Boolean is only passed on; downstream always gets the source given to the constructor.
     */
    @Override
    public final Object apply(Object obj) throws Exception {
        ImportSupplier.handleImportResult(this.source, (Boolean) obj);
        return this.source;
    }
}
