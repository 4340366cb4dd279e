/*
 * Maps each Boolean to the Flowable captured at construction, after passing both to
 * SelectGoodsActivity.toPublisher.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class SelectGoodsFlowableMapper implements Function<Boolean, Flowable> {
    private final Flowable source;

    public SelectGoodsFlowableMapper(Flowable source) {
        this.source = source;
    }

    @Override
    public final Flowable apply(Boolean val) throws Exception {
        Flowable source = this.source;
        // The same source instance is returned for true and for false alike.
        SelectGoodsActivity.toPublisher(source, val);
        return source;
    }
}
