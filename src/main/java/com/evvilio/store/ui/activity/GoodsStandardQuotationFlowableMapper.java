/*
 * Maps each Boolean to the Flowable captured at construction, after passing both to
 * GoodsStandardQuotationSelectGoodsActivity.toPublisher.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class GoodsStandardQuotationFlowableMapper implements Function<Boolean, Flowable> {

    private final Flowable source;

    public GoodsStandardQuotationFlowableMapper(Flowable source) {
        this.source = source;
    }

    @Override
    public final Flowable apply(Boolean bool) throws Exception {
        Flowable source = this.source;
        // Whatever the Boolean is, apply returns this same source Flowable instance on every call.
        GoodsStandardQuotationSelectGoodsActivity.toPublisher(source, bool);
        return source;
    }
}
